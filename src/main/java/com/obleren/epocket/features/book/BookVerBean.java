/*
 * Pairs a book id with a version string, both kept as text; versions are neither parsed nor
 * compared here.
 */
package com.obleren.epocket.features.book;

/**
 * 本地图书的版本，用于检测更新和查询已购图书
 */
public class BookVerBean {

    private String bookId;

    private String version;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
