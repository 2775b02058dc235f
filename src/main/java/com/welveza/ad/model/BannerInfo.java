/*
 * Serializable holder for one banner's fields, so it can be passed whole through Intent extras or
 * a Bundle. It has no logic beyond getters and setters.
 */
package com.welveza.ad.model;

import java.io.Serializable;

/**
 * One ad banner: its picture, where a tap leads (actionType, one of AdService.ActionType, with
 * actionValue as url or item id) and its rank within the location.
 */
public class BannerInfo implements Serializable {

    private int id;
    private String title;
    private String imageUrl;
    /**
     * Kept as a raw string; nothing here checks it against the allowed action types.
     */
    private String actionType;
    private String actionValue;
    private int rank;
    /**
     * rank orders banners that share the same location value.
     */
    private int location;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionValue() {
        return actionValue;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }
}
