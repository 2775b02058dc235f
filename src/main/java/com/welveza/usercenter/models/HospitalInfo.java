package com.welveza.usercenter.models;

public class HospitalInfo extends BaseListModel {

    @Override
    public int getDataType() {
        // Type code 2 sets hospitals apart from the other list models.
        return 2;
    }
}
