/*
 * Holds a single flag telling whether a drug is contraindicated, read and written through its
 * accessors.
 */
package com.obleren.epocket.features.drug.model;

/**
 * 用药禁忌结果
 */

public class DrugWarningResultBean {

    private boolean isWarning;          //是否禁忌

    public boolean isWarning() {
        return isWarning;
    }

    public void setWarning(boolean warning) {
        isWarning = warning;
    }
}
