/*
 * Carries the WeChat Pay parameters of a VIP order, which the presenter hands to the pay SDK after
 * caching the inherited order id.
 */
package com.obleren.epocket.features.book.buy.vip;

import com.obleren.epocket.features.book.buy.WeChatPayInfo;

/**
 * 微信支付 vip 订单
 */

public class VIPOrderInfoWeChatPay extends VIPOrderInfo {

    private WeChatPayInfo orderInfo;

    public WeChatPayInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(WeChatPayInfo orderInfo) {
        this.orderInfo = orderInfo;
    }
}
