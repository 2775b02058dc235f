/*
 * Extends SearchResultBean with display state for one result row: offline and all-search flags,
 * the search keyword and label, a version string and a guide-detail-recommend flag. The copy
 * constructor wraps a plain bean, and the view fields are then set separately. The flags start
 * false, and keyword and label start null.
 */
package com.obleren.epocket.features.search.model;

import android.text.TextUtils;

public class SearchResultViewModel extends SearchResultBean {
    private boolean isOffline;
    private String keyword;
    private String label;
    private boolean isAllSearch;
    private String version;
    private boolean isGuideDetailRecommend;

    /**
     * Leaves every field at its default, so callers fill it through setters.
     */
    public SearchResultViewModel() {
    }

    /**
     * Copies the bean's properties one by one through the setters and then stores version. Only
     * the properties listed here are carried over. Any other property of SearchResultBean keeps
     * its default, and keyword, label and the flags are not set here.
     */
    public SearchResultViewModel(SearchResultBean searchResultBean, String version) {
        setId(searchResultBean.getId());
        setTitle(searchResultBean.getTitle());
        setIntroduce(searchResultBean.getIntroduce());
        setTime(searchResultBean.getTime());
        setPublisher(searchResultBean.getPublisher());
        setImageUrl(searchResultBean.getImageUrl());
        setNumber(searchResultBean.getNumber());
        setAuthor(searchResultBean.getAuthor());
        setStyle(searchResultBean.getStyle());
        setAction(searchResultBean.getAction());
        setSdType(searchResultBean.getSdType());
        setDrugType(searchResultBean.getDrugType());
        setShareUid(searchResultBean.getShareUid());
        setProfessionalTitle(searchResultBean.getProfessionalTitle());
        setHospital(searchResultBean.getHospital());
        setQuanUrl(searchResultBean.getQuanUrl());
        setGroup(searchResultBean.getGroup());
        setTag(searchResultBean.getTag());
        setLink(searchResultBean.getLink());
        setSdContentType(searchResultBean.getSdContentType());
        setVersion(version);
        setTagColor(searchResultBean.getTagColor());
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Turns null or empty input into "", so getLabel returns null only if setLabel was never
     * called.
     */
    public void setLabel(String label) {
        if (TextUtils.isEmpty(label)) {
            this.label = "";
        } else {
            this.label = label;
        }
    }

    public boolean isAllSearch() {
        return isAllSearch;
    }

    public void setAllSearch(boolean allSearch) {
        isAllSearch = allSearch;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isGuideDetailRecommend() {
        return isGuideDetailRecommend;
    }

    public void setGuideDetailRecommend(boolean guideDetailRecommend) {
        isGuideDetailRecommend = guideDetailRecommend;
    }
}
