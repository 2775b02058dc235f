package com.welveza.ad.model;

/**
 * Envelope of every ad system response: {"status":"success","reason":"","data":...}.
 * status "success" means success; anything else is a failure whose text is in reason.
 */
public class AdSystemBaseResult<T> {

    public static final String STATUS_SUCCESS = "success";

    private String status;
    private String reason;
    private T data;

    public boolean isSucceed() {
        return STATUS_SUCCESS.equals(status);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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
