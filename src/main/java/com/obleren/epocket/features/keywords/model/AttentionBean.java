/*
 * Serializable holder for whether the current user follows a keyword, read by the attention
 * presenter.
 */
package com.obleren.epocket.features.keywords.model;

import java.io.Serializable;

/**
 * 关注状态
 */
public class AttentionBean implements Serializable {

    boolean isSubscribed;

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public void setSubscribed(boolean subscribed) {
        isSubscribed = subscribed;
    }

}
