/*
 * Serializable summary of one shelf book, made of plain get/set pairs for id, titles, author,
 * publisher, writing type, price, cover and pay type. Only the price getter changes the stored
 * value on the way out.
 */
package com.obleren.epocket.features.book;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 书架的书缩略数据类
 */

public class BookIntroduceBean implements Serializable {

    /**
     * Fixed so serialized objects stay readable while the fields keep compatible types.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Reads as 0 until set, like payType.
     */
    private int id;
    private String author;
    private String cnTitle;
    /**
     * Price is held as text; the getter, not the setter, supplies the default.
     */
    private String cuPrice;
    private String press;
    private String writeType;
    private String coverImage;
    private String enTitle;
    private int payType;

    public String getPress() {
        return press;
    }

    public void setPress(String press) {
        this.press = press;
    }

    public String getWriteType() {
        return writeType;
    }

    public void setWriteType(String writeType) {
        this.writeType = writeType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCnTitle() {
        return cnTitle;
    }

    public void setCnTitle(String cnTitle) {
        this.cnTitle = cnTitle;
    }

    public String getCuPrice() {
        // A null or empty price reads as "0", e.g. an unset cuPrice shows 0 rather than null. The
        // field itself still holds the empty value.
        return TextUtils.isEmpty(cuPrice) ? "0" : cuPrice;
    }

    public void setCuPrice(String cuPrice) {
        this.cuPrice = cuPrice;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getEnTitle() {
        return enTitle;
    }

    public void setEnTitle(String enTitle) {
        this.enTitle = enTitle;
    }


}
