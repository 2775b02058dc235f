/*
 * Serializable shelf payload that pairs the list of book summaries with a BookTop value. The
 * getters return the stored references unchanged, so an unset list reads as null rather than as an
 * empty list.
 */
package com.obleren.epocket.features.book;

import com.obleren.epocket.features.book.top.BookTop;

import java.io.Serializable;
import java.util.List;

/**
 * 书架数据类型
 */
public class BookIntroduceListBean implements Serializable {

    /**
     * Fixed so saved instances still deserialize while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private List<BookIntroduceBean> books;
    private BookTop bookTop;

    public List<BookIntroduceBean> getBooks() {
        return books;
    }

    public void setBooks(List<BookIntroduceBean> books) {
        this.books = books;
    }

    public BookTop getBookTop() {
        return bookTop;
    }

    public void setBookTop(BookTop bookTop) {
        this.bookTop = bookTop;
    }
}
