/*
 * Serializable holder that pairs a list of guide categories with a list of guide types; it has
 * only getters and setters.
 */
package com.obleren.epocket.features.guide.model;

import com.Dordara.Medclip.ChildCategoryVoList;

import java.io.Serializable;
import java.util.List;

public class DepartmentCategoryListBean implements Serializable {
    private List<ChildCategoryVoList> categoryVoList;

    /**
     * Uses the same GuideFeature type that GuideUtils.storeDefaultType persists.
     */
    private List<GuideFeature> types;

    public List<ChildCategoryVoList> getCategoryVoList() {
        return categoryVoList;
    }

    public void setCategoryVoList(List<ChildCategoryVoList> categoryVoList) {
        this.categoryVoList = categoryVoList;
    }

    public List<GuideFeature> getTypes() {
        return types;
    }

    public void setTypes(List<GuideFeature> types) {
        this.types = types;
    }
}
