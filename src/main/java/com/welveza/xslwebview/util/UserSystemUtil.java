/*
 * A thin pass-through to UserSystem for login state, token, user id, full name and the register
 * and login screens. It also holds role codes and verification-status constants.
 */
package com.welveza.xslwebview.util;

import android.app.Activity;
import android.content.Context;

import com.welveza.usercenter.UserSystem;

public class UserSystemUtil {
    /**
     * 实习医生
     */
    public static final int ROLE_OF_STUDENT = 100;
    /**
     * 责任医生
     */
    public static final int ROLE_OF_DOCTOR = 200;

    public static final String AUTH_STATUS_VALID = "VALID";

    public static final String AUTH_STATUS_PENDING = "PENDING";

    public static final String AUTH_STATUS_INVALID = "INVALID";

    public static final String AUTH_STATUS_REDO = "REDO";

    /**
     * Each method delegates directly and caches nothing, so results follow the current UserSystem
     * state.
     */
    public static boolean hasUserLogin(Context context) {
        return UserSystem.hasUserLogin(context);
    }

    public static String getUserToken(Context context){
        return UserSystem.getUserToken(context);
    }

    public static void goToRegisterActivity(Activity context) {
        UserSystem.goToRegisterActivity(context);
    }

    public static void goToRegisterSecondActivity(Activity context) {
        UserSystem.goToRegisterSecondActivity(context);
    }

    public static void goToLoginActivity(Activity context) {
        UserSystem.goToLoginActivity(context);
    }

    public static String getCurrentUserId(Context context) {
        // The id is turned into text with String.valueOf, so it can serve as a folder name, as in
        // FileUtils.makeUserDir.
        return String.valueOf(UserSystem.getUserId(context));
    }

    public static String getFullName(Context context) {
        return UserSystem.getFullName(context);
    }

}
