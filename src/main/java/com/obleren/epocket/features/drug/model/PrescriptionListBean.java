/*
 * Wraps a list of PrescriptionBean items. The list reference is stored and returned as given and
 * is null until set.
 */
package com.obleren.epocket.features.drug.model;

import java.util.List;

/**
 * 药方列表
 */

public class PrescriptionListBean {

    private List<PrescriptionBean> prescriptionVoList;

    public List<PrescriptionBean>getPrescriptionVoList() {
        return prescriptionVoList;
    }

    public void setPrescriptionVoList(List<PrescriptionBean> prescriptionVoList) {
        this.prescriptionVoList = prescriptionVoList;
    }


}
