/*
 * Serializable holder for the list of child categories of a case catalogue; it keeps no other
 * state and returns exactly the list it was given, or null if none was set.
 */
package com.obleren.epocket.features.medicalcase.model;

import com.Dordara.Medclip.ChildCategoryVoList;

import java.io.Serializable;
import java.util.List;

/**
 * @package: com.obleren.epocket.features.medicalcase.model
 * 病例分类
 */
public class MedicalCaseCatalogListBean implements Serializable {

    private List<ChildCategoryVoList> categoryVoList;

    public List<ChildCategoryVoList> getCategoryVoList() {
        return categoryVoList;
    }

    public void setCategoryVoList(List<ChildCategoryVoList> categoryVoList) {
        this.categoryVoList = categoryVoList;
    }
}
