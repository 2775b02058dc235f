/*
 * Serializable holder for a single unread count, which is 0 until set.
 */
package com.obleren.epocket.features.literature.model;

import java.io.Serializable;

public class UnreadSumNumBean implements Serializable {
    private int unreadNum;

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }
}
