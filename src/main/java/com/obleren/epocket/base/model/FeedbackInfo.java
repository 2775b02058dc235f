package com.obleren.epocket.base.model;

import java.io.Serializable;

/**
 * The number of feedback replies the user has not read yet (GET /api/epocket/unread-count/{id}).
 */
public class FeedbackInfo implements Serializable {

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
