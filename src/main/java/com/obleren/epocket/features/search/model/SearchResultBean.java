/*
 * Serializable data holder for one search result, with a private field and a plain getter and
 * setter for each property. Every value is kept exactly as set, with no checks; style is the only
 * int, and all other properties, the id among them, are Strings that stay null until set.
 */
package com.obleren.epocket.features.search.model;

import java.io.Serializable;

/**
 * 搜索结果项. One result of /search/v2/all or /search/single; action names the content type
 * (literature, guide, book, drug, case, circle, course, web, calculator, inspection) and decides
 * which detail screen opens. style picks the row layout. The id is text, callers parse it where a
 * number is needed.
 */
public class SearchResultBean implements Serializable {

    /**
     * Kept as text; a caller that needs a number parses it, and Integer.parseInt throws
     * NumberFormatException unless it holds only an optional sign and digits.
     */
    private String id;
    private String title;
    private String introduce;//简介
    private String time;//发表时间
    private String publisher;//出版社/期刊
    private String imageUrl;
    private String number;//编号
    private String author;
    /**
     * An int, so getStyle returns 0 until setStyle is called.
     */
    private int style;//展示样式
    /**
     * Null until set.
     */
    private String action;//内容类型
    private String sdType;
    private String drugType;
    private String shareUid;
    private String professionalTitle;//职称
    private String hospital;
    private String quanUrl;//圈子地址
    private String group;
    private String tag;//标签文字
    /**
     * Kept as text; turning it into a colour int, e.g. with Color.parseColor, makes #FF8800 into
     * 0xFFFF8800 with full alpha.
     */
    private String tagColor;//标签颜色, #RRGGBB
    private String link;//网页地址
    private String sdContentType;

    /**
     * Returns the text as set, without parsing.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * 0 when never set, since int fields default to zero.
     */
    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getSdType() {
        return sdType;
    }

    public void setSdType(String sdType) {
        this.sdType = sdType;
    }

    public String getDrugType() {
        return drugType;
    }

    public void setDrugType(String drugType) {
        this.drugType = drugType;
    }

    public String getShareUid() {
        return shareUid;
    }

    public void setShareUid(String shareUid) {
        this.shareUid = shareUid;
    }

    public String getProfessionalTitle() {
        return professionalTitle;
    }

    public void setProfessionalTitle(String professionalTitle) {
        this.professionalTitle = professionalTitle;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getQuanUrl() {
        return quanUrl;
    }

    public void setQuanUrl(String quanUrl) {
        this.quanUrl = quanUrl;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Returned as set; the format is not checked.
     */
    public String getTagColor() {
        return tagColor;
    }

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSdContentType() {
        return sdContentType;
    }

    public void setSdContentType(String sdContentType) {
        this.sdContentType = sdContentType;
    }
}
