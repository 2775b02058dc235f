/*
 * Unlike the comma-separated string of BookUpdateResult, the ids here come as a list of Integer,
 * which is null until set.
 */
package com.obleren.epocket.features.book.bought;

import java.util.List;

/**
 * 当前用户已购图书的 id
 */
public class BoughtBooks {

    private List<Integer> bookIds;

    public List<Integer> getBookIds() {
        return bookIds;
    }

    public void setBookIds(List<Integer> bookIds) {
        this.bookIds = bookIds;
    }
}
