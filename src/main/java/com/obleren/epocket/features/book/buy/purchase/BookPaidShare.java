/*
 * Adds the bought book's numeric id and an image URL to XSLShareContent; bookId is an int, so an
 * unset id reads as 0, unlike the string ids of BookVerBean.
 */
package com.obleren.epocket.features.book.buy.purchase;

import com.welveza.xslwebview.plugins.share.XSLShareContent;

/**
 * 购买图书成功后的分享内容
 */
public class BookPaidShare extends XSLShareContent {

    private int bookId;

    private String imgUrl;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
