/*
 * Serializable holder for one case's detail response: the case itself, its authors, its tags and
 * whether the user has collected it. The detail presenter renders tags and authors only when their
 * lists are non-empty, and it shows the case body and favourite state only when the case object is
 * non-null.
 */
package com.obleren.epocket.features.medicalcase.model;

import com.Dordara.Medclip.MedicalCaseAuthors;
import com.Dordara.Medclip.MedicalCaseVo;
import com.obleren.epocket.features.keywords.model.KeyWordItemBean;

import java.io.Serializable;
import java.util.List;

/**
 * @package: com.obleren.epocket.features.medicalcase.model
 * 病例详情
 */
public class MedicalCaseDetailBean implements Serializable{

    private MedicalCaseVo medicalCase;

    private List<MedicalCaseAuthors> authors;

    /**
     * Drives the favourite view on first load. The accessors are named isCollected and
     * setCollected rather than after the field.
     */
    private boolean isCollected;

    /**
     * Passed to the view as a keyword layout; a null or empty list means no tag layout is added.
     */
    private List<KeyWordItemBean> tags;

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public MedicalCaseVo getMedicalCase() {
        return medicalCase;
    }

    public void setMedicalCase(MedicalCaseVo medicalCase) {
        this.medicalCase = medicalCase;
    }

    public List<MedicalCaseAuthors> getAuthors() {
        return authors;
    }

    public void setAuthors(List<MedicalCaseAuthors> authors) {
        this.authors = authors;
    }

    public List<KeyWordItemBean> getTags() {
        return tags;
    }

    public void setTags(List<KeyWordItemBean> tags) {
        this.tags = tags;
    }
}
