/*
 * Reply body for one page of bought books; the presenter reads getiBuyBooks and passes a null list
 * through unchanged.
 */
package com.obleren.epocket.features.book.bought;

import com.Dordara.Book.POJO.BookDetailInfo;

import java.util.List;

/**
 * 返回已购图书结果
 */

public class BoughtBookListBean {

    //已购图书列表
    private List<BookDetailInfo> iBuyBooks;

    public List<BookDetailInfo> getiBuyBooks() {
        return iBuyBooks;
    }

    public void setiBuyBooks(List<BookDetailInfo> iBuyBooks) {
        this.iBuyBooks = iBuyBooks;
    }
}
