package com.obleren.epocket.base.model;

import java.io.Serializable;

/**
 * The invite code of the logged in user (GET /inviteCode).
 */
public class InviteCodeBean implements Serializable {

    private String inviteCode;

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
