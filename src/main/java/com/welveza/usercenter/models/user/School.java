/*
 * Describes one school of the user. The major is nested as a Major object and the degree as a
 * Degree object, while the school itself is only an id and a name.
 */
package com.welveza.usercenter.models.user;

/**
 * 学校信息：学校、专业、学历和入学年份
 */
public class School {

    private int schoolId;
    private String schoolName;
    private Major major;
    private Degree degree;
    /**
     * The year is text, for example "2015", so no numeric check is made here.
     */
    private String enrollmentYear;

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public Major getMajor() {
        return major;
    }

    public void setMajor(Major major) {
        this.major = major;
    }

    public Degree getDegree() {
        return degree;
    }

    public void setDegree(Degree degree) {
        this.degree = degree;
    }

    public String getEnrollmentYear() {
        return enrollmentYear;
    }

    public void setEnrollmentYear(String enrollmentYear) {
        this.enrollmentYear = enrollmentYear;
    }

}
