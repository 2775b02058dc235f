/*
 * Wraps a list of ChineseMedicineBean entries; the list is null until setChineseMedicineVoList
 * runs, and the getter returns the stored reference itself.
 */
package com.obleren.epocket.features.drug.model;

import java.util.List;

/**
 * 中草药接口Bean
 *
 */

public class ChineseMedicineListBean {
    private List<ChineseMedicineBean> chineseMedicineVoList;

    public List<ChineseMedicineBean> getChineseMedicineVoList() {
        return chineseMedicineVoList;
    }

    public void setChineseMedicineVoList(List<ChineseMedicineBean> chineseMedicineVoList) {
        this.chineseMedicineVoList = chineseMedicineVoList;
    }

}
