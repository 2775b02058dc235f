/*
 * Describes a "search more" bar for one content type and reports clicks on it. track sends the
 * page name, the description and a category label. getItemType derives that label from searchType,
 * and for the course type it also replaces the description.
 */
package com.obleren.epocket.features.search.model;

import com.obleren.epocket.constants.AppConstants;
import com.obleren.epocket.utils.Analyzer;

public class SearchMoreBar {
    private int searchType;
    private String keyword;
    private String description;

    public SearchMoreBar(int searchType, String keyword, String description) {
        this.searchType = searchType;
        this.keyword = keyword;
        this.description = description;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword(){
        return keyword;
    }

    public void setDescription(String description){
        this.description = description;
    }

    public String getDescription(){
        return description;
    }

    /**
     * Returns an empty string for any searchType not listed. For the course type it overwrites
     * description with fixed text, so the bar's description changes as a side effect of tracking.
     */
    private String getItemType() {
        String type = "";
        switch (searchType) {
            case AppConstants.PRODUCT_TYPE_GUIDE:
                type = "指南";
                break;
            case AppConstants.PRODUCT_TYPE_MED_RECORD:
                type = "病例";
                break;
            case AppConstants.PRODUCT_TYPE_DISCUSS:
                type = "诊疗圈";
                break;
            case AppConstants.PRODUCT_TYPE_LITERATURE:
                type = "文献";
                break;
            case AppConstants.PRODUCT_TYPE_BOOK:
                type = "图书";
                break;
            case AppConstants.PRODUCT_TYPE_COURSE:
                type = "视频";
                description = "搜索更多相关视频";
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Java evaluates arguments left to right, so description is read before getItemType runs. For
     * the course type, the replaced description is first sent on the next call to track, not on
     * this one.
     */
    public void track() {
        Analyzer.trackClickPage("搜索页", description, getItemType());
    }
}
