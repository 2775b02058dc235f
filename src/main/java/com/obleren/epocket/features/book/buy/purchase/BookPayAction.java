/*
 * Server answer to whether a book may be taken without paying. ACTION_DOWNLOAD means it can be
 * downloaded directly. The answer also carries order text and an offered voucher's id and price,
 * and the presenter builds a BookVoucher only when that price is nonzero.
 */
package com.obleren.epocket.features.book.buy.purchase;

public class BookPayAction {
    public static final String ACTION_DOWNLOAD = "download";

    private String action;
    private String orderInfo;
    private int voucherId;
    private double voucherPrice;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public int getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(int voucherId) {
        this.voucherId = voucherId;
    }

    public double getVoucherPrice() {
        return voucherPrice;
    }

    public void setVoucherPrice(double voucherPrice) {
        this.voucherPrice = voucherPrice;
    }

}
