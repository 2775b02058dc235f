package com.welveza.usercenter.models;

/**
 * Envelope of every user center response: {"code":0,"reason":"","data":...}.
 * code 0 means success; any other code is a failure whose text is in reason.
 */
public class NewBaseJsonResult<T> {

    public static final int CODE_SUCCEED = 0;

    private int code;
    private String reason;
    private T data;

    public boolean isSucceed() {
        return code == CODE_SUCCEED;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
