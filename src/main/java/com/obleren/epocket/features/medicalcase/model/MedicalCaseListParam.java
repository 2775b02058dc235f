/*
 * Request parameters for one page of cases in a category, with the page fields inherited from
 * PageBean. Equality and hashing cover all three values, so two requests for the same category,
 * page and size compare equal.
 */
package com.obleren.epocket.features.medicalcase.model;

import com.obleren.epocket.base.model.PageBean;

import java.io.Serializable;

/**
 * @package: com.obleren.epocket.features.medicalcase.model
 * 病例接口的参数
 */
public class MedicalCaseListParam extends PageBean implements Serializable {

    private int categoryId;

    public MedicalCaseListParam(int categoryId, int pageIndex, int pageSize) {
        // pageIndex and pageSize are inherited fields that are set directly here.
        this.categoryId = categoryId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MedicalCaseListParam that = (MedicalCaseListParam) o;

        return categoryId == that.categoryId
                && pageIndex == that.pageIndex
                && pageSize == that.pageSize;
    }

    @Override
    public int hashCode() {
        // Combines the three fields in the usual 31-multiplier way; for example categoryId 2,
        // pageIndex 1 and pageSize 20 give (2*31+1)*31+20 = 1973.
        int result = categoryId;
        result = 31 * result + pageIndex;
        result = 31 * result + pageSize;
        return result;
    }
}
