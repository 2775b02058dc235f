/*
 * Inherits orderId from VIPOrderInfo and adds orderInfo, a string kept exactly as received.
 */
package com.obleren.epocket.features.book.buy.vip;

/**
 * 支付宝支付 vip 订单，orderInfo 为支付宝订单串
 */
public class VIPOrderInfoAliPay extends VIPOrderInfo {

    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
