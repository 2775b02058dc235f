/*
 * Holds list-model data for a department with its place in a tree: a level, a parent link and a
 * leaf count. from() copies only the id and name from a Department. Level then stays 0
 * (LEVEL_FIRST), parent stays null and totalLeaves stays 0 until the setters are called.
 */
package com.welveza.usercenter.models;

import com.welveza.usercenter.models.user.Department;

public class DepartmentInfo extends BaseListModel {
    /**
     * These are the values for level. An unset level is 0, which equals LEVEL_FIRST.
     */
    public static final int LEVEL_FIRST = 0;
    public static final int LEVEL_SECOND = 1;
    
    private int totalLeaves;
    private int level;
    private DepartmentInfo parent;

    public static DepartmentInfo from(Department department) {
        DepartmentInfo info = new DepartmentInfo();
        info.setId(department.getId());
        info.setName(department.getName());
        return info;
    }

    @Override
    public int getDataType() {
        // Returns the fixed data-type code 3 for this model.
        return 3;
    }

    public int getTotalLeaves() {
        return totalLeaves;
    }

    public void setTotalLeaves(int totalLeaves) {
        this.totalLeaves = totalLeaves;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public DepartmentInfo getParent() {
        return parent;
    }

    public void setParent(DepartmentInfo parent) {
        this.parent = parent;
    }
}
