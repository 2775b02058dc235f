package com.Dordara.Medclip;

import java.io.Serializable;

/**
 * 病例列表项. The id is kept as text, the way the lists store read ids and the detail screen
 * receives it.
 */
public class MedclipEntity implements Serializable {

    private String id;
    private String medicalName;//病例名称
    private String authorUnit;//作者单位
    private String picUrl;//病例图片
    private String createDate;//创建时间, yyyy-MM-dd HH:mm:ss
    /**
     * Read mark of the lists; local state that the server never sends.
     */
    private transient boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMedicalName() {
        return medicalName;
    }

    public void setMedicalName(String medicalName) {
        this.medicalName = medicalName;
    }

    public String getAuthorUnit() {
        return authorUnit;
    }

    public void setAuthorUnit(String authorUnit) {
        this.authorUnit = authorUnit;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
