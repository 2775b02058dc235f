package com.welveza.usercenter.models;

public class CityInfo extends BaseListModel {

    @Override
    public int getDataType() {
        // Type code 1 sets cities apart from the other list models.
        return 1;
    }
}
