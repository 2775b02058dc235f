/*
 * Serializable holder of one collected medical case: its numeric id and its name, read and set
 * through plain accessors.
 */
package com.obleren.epocket.features.medicalcase.model;

import java.io.Serializable;

/**
 * 收藏的病例
 */
public class MedicalCase implements Serializable {

    private int id;
    private String medicalName;//病例名称

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMedicalName() {
        return medicalName;
    }

    public void setMedicalName(String medicalName) {
        this.medicalName = medicalName;
    }
}
