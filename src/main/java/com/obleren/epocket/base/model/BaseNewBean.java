package com.obleren.epocket.base.model;

import java.io.Serializable;

/**
 * The envelope of every reply of the epocket server:
 * {"result": true, "reason": "...", "obj": {...}}.
 * result tells whether the request succeeded, reason carries the server's message (mostly the
 * cause of a failure) and obj the payload of type T.
 */
public class BaseNewBean<T> implements Serializable {

    private boolean result;

    private String reason;

    private T obj;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    /**
     * The reason exactly as the server sent it, null when it sent none.
     */
    public String getRawReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public T getObj() {
        return obj;
    }

    public void setObj(T obj) {
        this.obj = obj;
    }
}
