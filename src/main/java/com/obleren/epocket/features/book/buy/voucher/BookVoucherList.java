/*
 * A serializable holder that splits book vouchers into an available list and an unavailable list,
 * with plain getters and setters; each list stays null until it is set.
 */
package com.obleren.epocket.features.book.buy.voucher;

import java.io.Serializable;
import java.util.List;

/**
 * Book voucher list
 *
 */
public class BookVoucherList implements Serializable{

    /**
     * 可用兑换券列表
     */
    private List<BookVoucher> availableVouchers;

    /**
     * 不可用兑换券列表
     */
    private List<BookVoucher> unavailableVouchers;

    public List<BookVoucher> getAvailableVouchers() {
        return availableVouchers;
    }

    public void setAvailableVouchers(List<BookVoucher> availableVouchers) {
        this.availableVouchers = availableVouchers;
    }

    public List<BookVoucher> getUnavailableVouchers() {
        return unavailableVouchers;
    }

    public void setUnavailableVouchers(List<BookVoucher> unavailableVouchers) {
        this.unavailableVouchers = unavailableVouchers;
    }
}
