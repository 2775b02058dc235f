/*
 * Plain data for one recommended guide on the detail page: id, name, organization and a creation
 * time kept as a String, with no formatting or parsing here.
 */
package com.obleren.epocket.features.guide.model;

import java.io.Serializable;

/**
 * 指南详情页推荐的相关指南
 */
public class PopularGuideInfo implements Serializable {

    private int id;
    private String guideName;
    private String organization;
    private String createTime;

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

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
