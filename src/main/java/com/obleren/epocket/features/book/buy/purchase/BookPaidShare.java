package com.obleren.epocket.features.book.buy.purchase;

import java.io.Serializable;

/**
 * 购买图书成功后的分享内容
 */
public class BookPaidShare implements Serializable {

    private int bookId;

    private String title;

    private String content;

    private String url;

    private String imgUrl;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
