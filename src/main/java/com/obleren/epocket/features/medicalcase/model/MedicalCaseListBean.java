/*
 * Holds one page of case entries; unlike the other response holders here it is not Serializable.
 */
package com.obleren.epocket.features.medicalcase.model;

import com.Dordara.Medclip.MedclipEntity;

import java.util.List;

public class MedicalCaseListBean {

    private List<MedclipEntity> medicalCaseVoList;

    public List<MedclipEntity> getMedicalCaseVoList() {
        return medicalCaseVoList;
    }

    public void setMedicalCaseVoList(List<MedclipEntity> medicalCaseVoList) {
        this.medicalCaseVoList = medicalCaseVoList;
    }
}
