/*
 * Serializable value holder for one purchased book's display data: plain getters and setters over
 * twelve instance fields, plus a toString that prints every field. It has no logic of its own, so
 * nothing here keeps the fields consistent with each other.
 */
package com.obleren.epocket.features.book.bought;

import java.io.Serializable;

/**
 * 已购图书显示实体类
 */

public class BoughtBookBean implements Serializable {

    /**
     * serialVersionUID = 1L
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private String author;
    private int buyStatus;
    private String cnTitle;
    private String coverImage;
    /**
     * The price is kept as a String, so any arithmetic or number formatting is left to whoever
     * reads it.
     */
    private String cuPrice;
    private String enTitle;
    private String introduce;
    /**
     * Under the boolean bean naming pattern, isAllPropNull() and setAllPropNull() expose a
     * property named allPropNull, even though the field keeps the is prefix; isChecked follows the
     * same pattern.
     */
    private boolean isAllPropNull;
    private boolean isChecked;
    private String ver;
    private int payType;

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

    public int getBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(int buyStatus) {
        this.buyStatus = buyStatus;
    }

    public String getCnTitle() {
        return cnTitle;
    }

    public void setCnTitle(String cnTitle) {
        this.cnTitle = cnTitle;
    }

    public String getCuPrice() {
        return cuPrice;
    }

    public void setCuPrice(String cuPrice) {
        this.cuPrice = cuPrice;
    }

    public String getEnTitle() {
        return enTitle;
    }

    public void setEnTitle(String enTitle) {
        this.enTitle = enTitle;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public boolean isAllPropNull() {
        return isAllPropNull;
    }

    /**
     * The setter drops the is prefix of the field it writes, in line with isAllPropNull() above.
     */
    public void setAllPropNull(boolean allPropNull) {
        isAllPropNull = allPropNull;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * String fields are wrapped in single quotes without any escaping, so a null author prints as
     * author='null' and looks the same as the literal text null. This makes the output a debugging
     * view only, not a format that can be parsed back. For example, id 7 with every other field
     * unset prints as BoughtBookBean{id=7, author='null', buyStatus=0, ...}.
     */
    @Override
    public String toString() {
        return "BoughtBookBean{" +
                "id=" + id +
                ", author='" + author + '\'' +
                ", buyStatus=" + buyStatus +
                ", cnTitle='" + cnTitle + '\'' +
                ", coverImage='" + coverImage + '\'' +
                ", cuPrice='" + cuPrice + '\'' +
                ", enTitle='" + enTitle + '\'' +
                ", introduce='" + introduce + '\'' +
                ", isAllPropNull=" + isAllPropNull +
                ", isChecked=" + isChecked +
                ", ver='" + ver + '\'' +
                ", payType=" + payType +
                '}';
    }
}
