/*
 * Holds one entry of a school update. The school and the major are given as numeric ids, while the
 * degree and the enrollment year are strings.
 */
package com.welveza.usercenter.models.update;

/**
 * One entry of the body of updateSchoolInfo (POST /profile/default/user/_school).
 */
public class SchoolInfo {

    /**
     * An id that is never set stays 0, and the two strings stay null.
     */
    private int schoolId;
    private int majorId;
    private String degree;
    /**
     * The year is text, so nothing here checks that it is a number or within a range.
     */
    private String enrollmentYear;

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getMajorId() {
        return majorId;
    }

    public void setMajorId(int majorId) {
        this.majorId = majorId;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getEnrollmentYear() {
        return enrollmentYear;
    }

    public void setEnrollmentYear(String enrollmentYear) {
        this.enrollmentYear = enrollmentYear;
    }
}
