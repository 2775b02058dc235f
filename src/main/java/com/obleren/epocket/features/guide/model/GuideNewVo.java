package com.obleren.epocket.features.guide.model;

import java.io.Serializable;

/**
 * 收藏列表中的指南条目
 */
public class GuideNewVo implements Serializable {

    private int id;
    private String guideName;
    private String year;
    private String organization;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGuideName() {
        return guideName;
    }

    public void setGuideName(String guideName) {
        this.guideName = guideName;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }
}
