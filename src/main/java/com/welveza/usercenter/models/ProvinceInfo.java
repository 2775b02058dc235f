/*
 * Holds a list model whose getDataType returns the fixed code 0.
 */
package com.welveza.usercenter.models;

public class ProvinceInfo extends BaseListModel {

    @Override
    public int getDataType() {
        return 0;
    }
}
