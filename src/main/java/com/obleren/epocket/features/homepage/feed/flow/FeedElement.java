/*
 * Holds one home-feed element as plain fields with getters and setters, nothing derived, so each
 * getter returns exactly what its setter or deserialization last stored. Server data and the two
 * local fields sit side by side, and only the transient pair is kept out of Java serialization.
 */
package com.obleren.epocket.features.homepage.feed.flow;

import java.io.Serializable;

/**
 * One element of the home feed (GET /feed/literature). style picks the item layout (see
 * StyleType), action what a tap opens (see ActionType), type "1" marks an operated ad.
 * index and read are local: the position in the list when tapped and the read mark from feed.db.
 */
public class FeedElement implements Serializable {

    private String id;
    /**
     * Kept as a String, so the operated-ad check must compare with "1" using equals, not ==; a
     * missing value stays null.
     */
    private String type;
    private String sdType;
    private String title;
    /**
     * An int, so an element sent without a style reads as 0.
     */
    private int style;
    private String tag;
    private String action;
    private String picUrl;
    private String publisher;
    private String author;
    /**
     * A String per element, unlike FeedBean's long time, which is the paging cursor.
     */
    private String time;

    /**
     * Transient, so a copy rebuilt by Java serialization (for example from an Intent extra) comes
     * back with index 0 and read false; set both again afterwards.
     */
    private transient int index;
    private transient boolean read;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSdType() {
        return sdType;
    }

    public void setSdType(String sdType) {
        this.sdType = sdType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
