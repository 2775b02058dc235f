/*
 * Holds the filter option lists for three content categories: literature, guide and book. Each
 * category is set independently, and any category that was never set stays null, so callers must
 * null-check a list before iterating it.
 */
package com.obleren.epocket.features.search.model;

import java.util.List;

public class SearchFilterConfig {

    private List<SearchFilterListBean> literature;

    private List<SearchFilterListBean> guide;

    private List<SearchFilterListBean> book;

    public List<SearchFilterListBean> getLiterature() {
        return literature;
    }

    public void setLiterature(List<SearchFilterListBean> literature) {
        this.literature = literature;
    }

    public List<SearchFilterListBean> getGuide() {
        return guide;
    }

    public void setGuide(List<SearchFilterListBean> guide) {
        this.guide = guide;
    }

    public List<SearchFilterListBean> getBook() {
        return book;
    }

    public void setBook(List<SearchFilterListBean> book) {
        this.book = book;
    }
}
