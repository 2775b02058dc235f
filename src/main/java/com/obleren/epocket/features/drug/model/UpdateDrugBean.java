package com.obleren.epocket.features.drug.model;

/**
 * 药品离线库更新检查 接口Bean
 */
public class UpdateDrugBean {

    /**
     * True when the server holds drug data newer than the given time and id.
     */
    private boolean isUpdate;

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }
}
