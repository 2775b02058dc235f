/*
 * Wraps a list of DrugCategoryBean entries; the list stays null until the setter runs, and the
 * getter returns the stored reference itself.
 */
package com.obleren.epocket.features.drug.model;

import java.util.List;

/**
 * 药品分类下 自定义名称列表 接口Bean
 *
 */
public class DrugCategoryListBean {
    private List<DrugCategoryBean> drugCategoryVoList;

    public List<DrugCategoryBean> getDrugCategoryVoList() {
        return drugCategoryVoList;
    }

    public void setDrugCategoryVoList(List<DrugCategoryBean> drugCategoryVoList) {
        this.drugCategoryVoList = drugCategoryVoList;
    }
}
