/*
 * Wraps a list of DrugBean entries; the list is null until setDrugVoList is called.
 */
package com.obleren.epocket.features.drug.model;

import java.util.List;

/**
 * 药品分类下 自定义名称列表 接口Bean
 *
 */
public class DrugListBean {
    private List<DrugBean> drugVoList;

    public List<DrugBean> getDrugVoList() {
        return drugVoList;
    }

    public void setDrugVoList(List<DrugBean> drugVoList) {
        this.drugVoList = drugVoList;
    }
}
