/*
 * Bundles the four query values into one Serializable object. The constructor sets all of them,
 * and the setters allow the same instance to be reused, for example by changing only pageIndex for
 * the next page.
 */
package com.obleren.epocket.features.guide.model;

import java.io.Serializable;

/**
 * Request body of POST /guide/getGuideListByCategoryId: a department category, a page and a guide
 * feature (type).
 */
public class GuideListParam implements Serializable {

    private int categoryId;
    private int pageIndex;
    private int pageSize;
    private int featureId;

    /**
     * Argument order is category, page index, page size, feature. All four are ints, so swapped
     * arguments still compile.
     */
    public GuideListParam(int categoryId, int pageIndex, int pageSize, int featureId) {
        this.categoryId = categoryId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.featureId = featureId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getFeatureId() {
        return featureId;
    }

    public void setFeatureId(int featureId) {
        this.featureId = featureId;
    }
}
