/*
 * Holds an education degree as a list model whose data-type code is 7; the two-argument
 * constructor stores the id and degree name.
 */
package com.welveza.usercenter.models;

/**
 * 学历
 */
public class EducationDegree extends BaseListModel {


    @Override
    public int getDataType() {
        return 7;
    }


    public EducationDegree() {
    }

    public EducationDegree(int id, String degree) {
        setId(id);
        setName(degree);
    }
}
