/*
 * Holds a list model whose getDataType returns the fixed code 6.
 */
package com.welveza.usercenter.models;

public class MajorInfo extends BaseListModel {

    @Override
    public int getDataType() {
        return 6;
    }

}
