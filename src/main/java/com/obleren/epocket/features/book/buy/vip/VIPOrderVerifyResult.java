/*
 * Keeps the expiration string exactly as received; this class neither decrypts nor parses it.
 */
package com.obleren.epocket.features.book.buy.vip;

/**
 * VIP 订单校验结果，expiration 为加密的 VIP 到期时间
 */
public class VIPOrderVerifyResult {

    private String expiration;

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }
}
