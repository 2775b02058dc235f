/*
 * Collects the parts of a user's information: one Profile and lists of hospitals, schools and
 * companies. The TYPE_ constants name each part when a request chooses which parts to fetch.
 */
package com.welveza.usercenter.models.user;

import java.util.List;

/**
 * Data of GET /profile/default/user/{data_types}: each requested part is filled, the others stay
 * null. data_types joins the part names with ",", e.g. "_profile,_hospital".
 */
public class UserInfo {

    /**
     * Each name starts with an underscore. Names are joined with a bare comma, without spaces.
     */
    public static final String TYPE_PROFILE = "_profile";
    public static final String TYPE_HOSPITAL = "_hospital";
    public static final String TYPE_SCHOOL = "_school";
    public static final String TYPE_COMPANY = "_company";

    /**
     * A caller that asked only for "_profile" must check hospitals, schools and companys for null
     * before reading them.
     */
    private Profile profile;
    private List<Hospital> hospitals;
    private List<School> schools;
    private List<Company> companys;

    /**
     * 请求全部用户信息时的 data_types
     */
    public static String getAllUserInfoRequestType() {
        // Gives "_profile,_hospital,_school,_company", so all four parts are requested in this
        // fixed order.
        return TYPE_PROFILE + "," + TYPE_HOSPITAL + "," + TYPE_SCHOOL + "," + TYPE_COMPANY;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public List<Hospital> getHospitals() {
        return hospitals;
    }

    public void setHospitals(List<Hospital> hospitals) {
        this.hospitals = hospitals;
    }

    public List<School> getSchools() {
        return schools;
    }

    public void setSchools(List<School> schools) {
        this.schools = schools;
    }

    public List<Company> getCompanys() {
        return companys;
    }

    public void setCompanys(List<Company> companys) {
        this.companys = companys;
    }
}
