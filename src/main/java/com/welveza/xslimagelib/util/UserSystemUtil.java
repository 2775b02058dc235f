/*
 * Static pass-through layer over UserSystem: each method forwards its Context or Activity argument
 * unchanged and returns the result. Callers in this library reach login state, the token, the
 * user's id and name, and the registration and login screens through this one class.
 */
package com.welveza.xslimagelib.util;

import android.app.Activity;
import android.content.Context;

import com.welveza.usercenter.UserSystem;

public class UserSystemUtil {

    /**
     * Auth status values are plain strings, so comparisons against them need equals rather than
     * reference checks.
     */
    public static final String AUTH_STATUS_INVALID = "INVALID";
    public static final String AUTH_STATUS_VALID = "VALID";
    public static final String AUTH_STATUS_REDO = "REDO";
    public static final String AUTH_STATUS_PENDING = "PENDING";

    public static final int ROLE_OF_STUDENT = 100;
    public static final int ROLE_OF_DOCTOR = 200;

    public static boolean hasUserLogin(Context context) {
        return UserSystem.hasUserLogin(context);
    }

    public static String getUserToken(Context context) {
        return UserSystem.getUserToken(context);
    }


    public static void goToRegisterActivity(Activity activity) {
        UserSystem.goToRegisterActivity(activity);
    }

    public static void goToRegisterSecondActivity(Activity activity) {
        UserSystem.goToRegisterSecondActivity(activity);
    }

    public static void goToLoginActivity(Activity activity) {
        UserSystem.goToLoginActivity(activity);
    }

    public static String getCurrentUserId(Context context) {
        // String.valueOf turns whatever UserSystem.getUserId returns into text, so callers always
        // receive a String form of the id.
        return String.valueOf(UserSystem.getUserId(context));
    }

    public static String getFullName(Context context) {
        return UserSystem.getFullName(context);
    }
}
