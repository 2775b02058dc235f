/*
 * Defines the sentinel status codes and judges profile completeness from data held by
 * NewUserInfoSharedPreference. Role 100 needs at least one school and role 200 at least one
 * hospital. Every other role counts as complete.
 */
package com.welveza.usercenter.utils;

import android.app.Activity;
import android.content.Context;

import com.welveza.usercenter.models.user.Hospital;
import com.welveza.usercenter.models.user.Profile;
import com.welveza.usercenter.models.user.School;

import java.util.List;

public class UserStatusUtil {

    public static final int USER_STATUS_UNLOGIN = -100;
    /**
     * Stored status value that UserInfoSharedPreference.isUserInfoComplete compares against to
     * treat a user as not complete.
     */
    public static final int USER_STATUS_UNCOMPLETED = -1;

    /**
     * Returns true whatever activity is passed.
     */
    public static boolean checkUserStatus(Activity context) {
        return true;
    }

    public static boolean isUserInfoComplete(Context context) {
        Profile profile = NewUserInfoSharedPreference.getUserProfile(context);
        boolean completed = true;
        // A null or empty list makes roles 100 and 200 incomplete.
        if (profile.getRoleId() == 100) {
            List<School> schools = NewUserInfoSharedPreference.getSchools(context);
            completed = schools != null && schools.size() > 0;
        } else if (profile.getRoleId() == 200) {
            List<Hospital> hospitals = NewUserInfoSharedPreference.getHospitals(context);
            completed = hospitals != null && hospitals.size() > 0;
        }
        return completed;

    }
}
