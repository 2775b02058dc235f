/*
 * Serializable wrapper for the list of collected medical cases; the list is stored and returned as
 * given, not copied.
 */
package com.obleren.epocket.features.medicalcase.model;

import java.io.Serializable;
import java.util.List;

/**
 * 病例收藏列表. Null until set.
 */
public class MedicalCaseCollections implements Serializable {

    private List<MedicalCase> medicalCases;

    public List<MedicalCase> getMedicalCases() {
        return medicalCases;
    }

    public void setMedicalCases(List<MedicalCase> medicalCases) {
        this.medicalCases = medicalCases;
    }
}
