/*
 * Holds one comma-separated string; nothing here splits or checks it, so callers parse bookIds
 * themselves.
 */
package com.obleren.epocket.features.book;

/**
 * 图书更新检测结果，bookIds 为有更新的图书 id，以逗号分隔
 */
public class BookUpdateResult {

    private String bookIds;

    public String getBookIds() {
        return bookIds;
    }

    public void setBookIds(String bookIds) {
        this.bookIds = bookIds;
    }
}
