/*
 * Detail content of one medical case: its id, name, HTML body in abstractAbbr and review comment.
 * Unlike MedclipEntity, which keeps the id as text, the id here is an int, so moving between a
 * list item and its detail means parsing or formatting the id.
 */
package com.Dordara.Medclip;

import java.io.Serializable;

/**
 * 病例详情内容
 */
public class MedicalCaseVo implements Serializable {

    private int id;
    private String medicalName;//病例名称
    private String abstractAbbr;//病例内容(HTML)
    private String comment;//点评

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

    public String getAbstractAbbr() {
        return abstractAbbr;
    }

    public void setAbstractAbbr(String abstractAbbr) {
        this.abstractAbbr = abstractAbbr;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
