/*
 * Holds one int count, which reads 0 both when unset and when the user has no credits.
 */
package com.obleren.epocket.features.book.buy.purchase;

/**
 * 用户积分
 */
public class UserCredit {

    private int credits;

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }
}
