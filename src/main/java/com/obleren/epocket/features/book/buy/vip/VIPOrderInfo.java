/*
 * The base order holds only a string orderId; VIPOrderInfoAliPay extends it with a payment string.
 */
package com.obleren.epocket.features.book.buy.vip;

/**
 * VIP 订单
 */
public class VIPOrderInfo {

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
