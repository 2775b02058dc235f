/*
 * Holds a list model whose getDataType returns the fixed code 4.
 */
package com.welveza.usercenter.models;

public class ProfessionalTitleInfo extends BaseListModel {

    @Override
    public int getDataType() {
        return 4;
    }

}
