/*
 * Serializable detail model for one guide. It holds the guide itself, a flag for whether it is
 * collected, and three related lists: popular guides, recommended search results and keyword tags.
 * It holds data only, and any field may be null until it is set.
 */
package com.obleren.epocket.features.guide.model;

import com.obleren.epocket.features.keywords.model.KeyWordItemBean;
import com.obleren.epocket.features.search.model.SearchResultViewModel;

import java.io.Serializable;
import java.util.List;

public class GuideAllDetailBean implements Serializable {
    private GuideItemBean guide;

    /**
     * Defaults to false when never set; read through isCollected() and written through
     * setCollected().
     */
    private boolean isCollected;

    private List<PopularGuideInfo> popularGuides;

    private List<SearchResultViewModel> recommend;

    private List<KeyWordItemBean> tags;

    public List<KeyWordItemBean> getTags() {
        return tags;
    }

    public void setTags(List<KeyWordItemBean> tags) {
        this.tags = tags;
    }

    public GuideItemBean getGuide() {
        return guide;
    }

    public void setGuide(GuideItemBean guide) {
        this.guide = guide;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public List<PopularGuideInfo> getPopularGuides() {
        return popularGuides;
    }

    public void setPopularGuides(List<PopularGuideInfo> popularGuides) {
        this.popularGuides = popularGuides;
    }

    public List<SearchResultViewModel> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<SearchResultViewModel> recommend) {
        this.recommend = recommend;
    }
}
