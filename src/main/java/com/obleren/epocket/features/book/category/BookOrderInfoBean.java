/*
 * A plain holder of an order reply; nothing here picks which payment form to use.
 */
package com.obleren.epocket.features.book.category;

import com.obleren.epocket.features.book.buy.WeChatPayInfo;

/**
 * 图书订单：orderInfo 为支付宝订单串，weChatPayInfo 为微信支付订单；directDownload 为 true 表示已购买，可直接下载
 */
public class BookOrderInfoBean {

    /**
     * An int here, while VIPOrderInfo keeps its orderId as a string.
     */
    private int orderId;

    private String orderInfo;

    /**
     * Null until set; the class does not require orderInfo or weChatPayInfo to be present,
     * together or alone.
     */
    private WeChatPayInfo weChatPayInfo;

    /**
     * Defaults to false, so a reply without this flag reads as not yet bought.
     */
    private boolean directDownload;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public WeChatPayInfo getWeChatPayInfo() {
        return weChatPayInfo;
    }

    public void setWeChatPayInfo(WeChatPayInfo weChatPayInfo) {
        this.weChatPayInfo = weChatPayInfo;
    }

    public boolean isDirectDownload() {
        return directDownload;
    }

    public void setDirectDownload(boolean directDownload) {
        this.directDownload = directDownload;
    }
}
