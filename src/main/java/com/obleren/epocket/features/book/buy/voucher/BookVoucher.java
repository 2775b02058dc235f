/*
 * A Serializable voucher record with an int id, two double amounts and two date strings.
 */
package com.obleren.epocket.features.book.buy.voucher;

import java.io.Serializable;

/**
 * 图书兑换券：满 reach 元减 reduce 元，有效期 effectiveTime ~ invalidTime（yyyy-MM-dd）
 */
public class BookVoucher implements Serializable {

    private int id;

    /**
     * Amounts are doubles, so decimal values such as 0.1 are stored inexactly.
     */
    private double reduce;

    private double reach;

    /**
     * Dates stay strings with no parsing or range check here, so checking validity against today
     * is left to the caller.
     */
    private String effectiveTime;

    private String invalidTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getReduce() {
        return reduce;
    }

    public void setReduce(double reduce) {
        this.reduce = reduce;
    }

    public double getReach() {
        return reach;
    }

    public void setReach(double reach) {
        this.reach = reach;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public String getInvalidTime() {
        return invalidTime;
    }

    public void setInvalidTime(String invalidTime) {
        this.invalidTime = invalidTime;
    }
}
