/*
 * Describes one hospital of the user: its id and name, the title held there and a list of
 * departments. Each level of department is one Department object in that list.
 */
package com.welveza.usercenter.models.user;

import java.util.List;

/**
 * 医院信息：医院、职称和科室（科室列表第一项为一级科室，第二项为二级科室）
 */
public class Hospital {

    private int hospitalId;
    private String hospitalName;
    private Title title;
    /**
     * The position of an entry carries its level. If the list is never set it stays null, so check
     * for null and size before reading the first or second entry.
     */
    private List<Department> departments;

    public int getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(int hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public Title getTitle() {
        return title;
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    public List<Department> getDepartments() {
        return departments;
    }

    public void setDepartments(List<Department> departments) {
        this.departments = departments;
    }

}
