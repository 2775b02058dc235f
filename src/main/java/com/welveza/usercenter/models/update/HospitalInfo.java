/*
 * Holds the three numeric ids that name a hospital, a department and a title for a profile update.
 * Only ids are carried, not names.
 */
package com.welveza.usercenter.models.update;

/**
 * One entry of the body of updateHospitalInfo (POST /profile/default/user/_hospital).
 */
public class HospitalInfo {

    /**
     * Being ints, any id that is never set stays 0.
     */
    private int hospitalId;
    private int departmentId;
    private int titleId;

    public int getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(int hospitalId) {
        this.hospitalId = hospitalId;
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }
}
