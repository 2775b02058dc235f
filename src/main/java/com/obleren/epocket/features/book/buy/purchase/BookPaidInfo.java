/*
 * Wraps the share data that the presenter reads from a successful payment or credit response.
 */
package com.obleren.epocket.features.book.buy.purchase;

public class BookPaidInfo {
    private BookPaidShare share;

    public BookPaidShare getShare() {
        return share;
    }

    public void setShare(BookPaidShare share) {
        this.share = share;
    }
}
