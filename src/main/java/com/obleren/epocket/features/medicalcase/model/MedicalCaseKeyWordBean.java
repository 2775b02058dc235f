/*
 * Serializable response for the cases filed under one tag. The keyword presenter treats a null or
 * empty list as no results and marks entries as selected in place.
 */
package com.obleren.epocket.features.medicalcase.model;

import com.Dordara.Medclip.MedclipEntity;

import java.io.Serializable;
import java.util.List;

/**
 * @package: com.obleren.epocket.features.medicalcase.model
 * 标签下的病例
 */
public class MedicalCaseKeyWordBean implements Serializable {

    private List<MedclipEntity> medicalCaseVoList;

    public List<MedclipEntity> getMedicalCaseVoList() {
        return medicalCaseVoList;
    }

    public void setMedicalCaseVoList(List<MedclipEntity> medicalCaseVoList) {
        this.medicalCaseVoList = medicalCaseVoList;
    }
}
