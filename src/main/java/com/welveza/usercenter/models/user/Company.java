/*
 * Pairs a company's numeric id with its name, as one entry of the companies list in user info.
 */
package com.welveza.usercenter.models.user;

/**
 * 工作单位（企业用户）
 */
public class Company {

    private int companyId;
    private String companyName;

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

}
