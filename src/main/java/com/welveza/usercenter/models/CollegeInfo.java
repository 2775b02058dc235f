package com.welveza.usercenter.models;

public class CollegeInfo extends BaseListModel {

    @Override
    public int getDataType() {
        // Type code 5 sets colleges apart from the other list models.
        return 5;
    }
}
