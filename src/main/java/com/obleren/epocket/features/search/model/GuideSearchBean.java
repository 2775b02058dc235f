/*
 * Plain data holder for one guide search hit, filled only through its setters. Every field except
 * id is a String. No parsing or range checking happens here, so publishYear and downCount may hold
 * any text, or null if never set.
 */
package com.obleren.epocket.features.search.model;

public class GuideSearchBean {


    private int id;

    private String guideName;

    private String organization ;

    private String publishYear ;

    private String hightSummary ;

    /**
     * Kept as text, so code that needs to compare or add counts must parse it itself and handle
     * null or non-numeric values.
     */
    private String downCount ;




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

    public String getPublishYear() {
        return publishYear;
    }

    public void setPublishYear(String publishYear) {
        this.publishYear = publishYear;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getHightSummary() {
        return hightSummary;
    }

    public void setHightSummary(String hightSummary) {
        this.hightSummary = hightSummary;
    }

    public String getDownCount() {
        return downCount;
    }

    public void setDownCount(String downCount) {
        this.downCount = downCount;
    }




}
