/*
 * Reads and clears the signed-in user's data kept in the private "userInfo" SharedPreferences
 * file. Most getters parse the JSON user object stored under one key on every call, and return "",
 * 0 or -1 when that object is missing or cannot be parsed. The user id and session key are copied
 * into their own plain entries the first time they are derived, so later reads skip the JSON parse
 * and the decryption. Title, department, speciality and authentication entries are read straight
 * from their own keys. The two removal methods delete different sets of keys.
 */
package com.welveza.usercenter.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.welveza.usercenter.models.UserInfo;
import com.welveza.usercenter.utils.security.AESUtil;
import com.welveza.usercenter.utils.security.Md5Encrypt;

import java.util.Locale;

public class UserInfoSharedPreference {

    /**
     * Name of the preferences file that every method opens in MODE_PRIVATE.
     */
    private static final String USER_INFO_SHARE = "userInfo";
    /**
     * Key holding the whole user object as JSON, which getUserInfo parses.
     */
    private static final String USER_INFO_SHARE_KEY_USER_INFO = "user";
    /**
     * Key for the cached user id that getUserId writes once it has parsed the JSON object.
     */
    private static final String USER_INFO_SHARE_KEY_USER_ID = "userId";
    /**
     * Key for the session key cached in decrypted form, whereas the JSON object holds it
     * encrypted.
     */
    private static final String USER_INFO_SHARE_KEY_SESSION = "sessionkey";
    private static final String USER_INFO_SHARE_KEY_STATUS = "status";
    private static final String USER_INFO_DOCTOR_TITLE = "userInfoDoctorTitle";
    private static final String USER_INFO_DOCTOR_DEPARTMENT = "userInfoDoctorDepartment";
    private static final String USERINFO_USER_AUTH_STATUS = "userAuthStatus";
    private static final String USER_INFO_USER_AUTH_REASON = "userAuthStatusReason";
    private static final String MEDICAL_SPECIALITY_NAME = "medicalSpecialityName";

    /**
     * The cached status entry takes priority. Without it, the JSON object decides, and a missing
     * or unparseable user counts as not complete.
     */
    public static boolean isUserInfoComplete(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_SHARE, Context.MODE_PRIVATE);
        boolean completed;
        if (sharedPreferences.contains(USER_INFO_SHARE_KEY_STATUS)) {
            // The default value of 0 cannot apply here, because contains() has just confirmed that
            // the key exists.
            completed = getUserInfoIntValue(context, USER_INFO_SHARE_KEY_STATUS) != UserStatusUtil.USER_STATUS_UNCOMPLETED;
        } else {
            UserInfo result = getUserInfo(context);
            completed = result != null && result.getStatus() != UserStatusUtil.USER_STATUS_UNCOMPLETED;
        }
        return completed;
    }

    /**
     * Returns -1 when there is neither a cached id nor a parseable user. In that case nothing is
     * cached, so the next call parses again.
     */
    public static int getUserId(Context context) {
        int userId = -1;
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_SHARE, Context.MODE_PRIVATE);
        if (sharedPreferences.contains(USER_INFO_SHARE_KEY_USER_ID)) {
            userId = getUserInfoIntValue(context, USER_INFO_SHARE_KEY_USER_ID);
        } else {
            UserInfo result = getUserInfo(context);
            if (result != null) {
                userId = result.getId();
                // Caches the id so later calls take the contains() branch. apply() writes to disk
                // asynchronously, but the in-memory map updates at once.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt(USER_INFO_SHARE_KEY_USER_ID, userId);
                editor.apply();
            }
        }
        return userId;
    }


    /**
     * Returns null when the key is absent or parsing throws. Exceptions are only printed, so
     * callers see a bad entry the same way as a missing one.
     */
    public static UserInfo getUserInfo(Context context) {
        UserInfo result = null;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_SHARE, Context.MODE_PRIVATE);
            String jsonUser = sharedPreferences.getString(USER_INFO_SHARE_KEY_USER_INFO, null);
            if (jsonUser != null) {
                result = UserInfo.createFromJson(jsonUser);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static String getUserName(Context context) {
        UserInfo result = getUserInfo(context);
        String userNickName = "";
        if (result != null) {
            userNickName = result.getUsername();
        }
        return userNickName;
    }

    public static int getUserRole(Context context) {
        UserInfo result = getUserInfo(context);
        int userRole=0;
        if (result != null) {
            userRole = result.getUsertype();
        }
        return userRole;
    }

    public static String getHospitalName(Context context) {
        String hospitalName = "";
        UserInfo result = getUserInfo(context);
        if (result != null) {
            // A user with no hospital gives "" rather than null, the same as having no user at
            // all.
            hospitalName = result.getHospital() == null ? "" : result.getHospital();

        }
        return hospitalName;
    }

    /**
     * Prefers the real name and falls back to the user name, which parses the JSON again on each
     * getUserName call.
     */
    public static String getDoctorName(Context context) {
        String doctorName = StringUtil.EMPTY_STRING;
        UserInfo userInfo = getUserInfo(context);
        if (userInfo != null && !StringUtil.isEmpty(userInfo.getTruename())) {
            doctorName = userInfo.getTruename();
        } else if (!StringUtil.isEmpty(getUserName(context))) {
            doctorName = getUserName(context);
        }
        return doctorName;
    }

    public static String getMobile(Context context) {
        String mobile = StringUtil.EMPTY_STRING;
        UserInfo result = getUserInfo(context);
        if (result != null) {
            mobile = result.getMobile() == null ? "" : result.getMobile();
        }
        return mobile;
    }

    /**
     * Returns the cached plain session key when there is one. It never returns null: if no user
     * exists or decryption fails, it returns "".
     */
    public static String getLocalSessionKey(Context context) {
        String result = getValue(context, USER_INFO_SHARE_KEY_SESSION);
        if (result == null) {
            // Fall back to the encrypted key stored in the user object and cache it decrypted
            UserInfo userInfo = getUserInfo(context);
            if (userInfo != null) {
                // The decryption key is the upper-cased MD5 output of AES_KEY. On failure this
                // returns null, and putString with null removes the entry, so a later call tries
                // again.
                result = AESUtil.decryptBase64String(userInfo.getSessionKey(), Md5Encrypt.md5(AESUtil.AES_KEY).toUpperCase(Locale.getDefault()));
                SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_SHARE, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(USER_INFO_SHARE_KEY_SESSION, result);
                editor.apply();
            }
            if (result == null) {
                result = "";
            }
        }
        return result;
    }

    private static String getValue(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_SHARE, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, null);
    }

    /**
     * getInt throws ClassCastException if the key holds a value that is not an int.
     */
    public static int getUserInfoIntValue(Context context, String key, int defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_SHARE, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defaultValue);
    }

    public static int getUserInfoIntValue(Context context, String key) {
        return getUserInfoIntValue(context, key, 0);
    }

    /**
     * Removes only the user object, the id and the status. The session key and the authentication,
     * title, department and speciality entries stay.
     */
    public static void removeUserInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_SHARE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(USER_INFO_SHARE_KEY_USER_INFO);
        editor.remove(USER_INFO_SHARE_KEY_USER_ID);
        editor.remove(USER_INFO_SHARE_KEY_STATUS);
        editor.apply();
    }

    /**
     * Maps a stored code to a label. A missing key defaults to "1", which gives null, and an
     * unknown code such as "7" is returned unchanged. For example, "3" gives "PENDING".
     */
    public static String getUserAuthenticationStatus(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_SHARE, Context.MODE_PRIVATE);
        String authStatus = sharedPreferences.getString(USERINFO_USER_AUTH_STATUS, "1");
        switch (authStatus) {
            case "1":
                authStatus = null;
                break;
            case "2":
                authStatus = "VALID";
                break;
            case "3":
                authStatus = "PENDING";
                break;
            case "4":
                authStatus = "INVALID";
                break;
        }
        return authStatus;
    }


    public static String getUserAuthenticationReason(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_SHARE, Context.MODE_PRIVATE);
        return sharedPreferences.getString(USER_INFO_USER_AUTH_REASON, "");
    }

    public static String getUserEmail(Context context) {
        String email = "";
        UserInfo result = getUserInfo(context);
        if (result != null) {
            email = result.getEmail() == null ? "" : result.getEmail();
        }
        return email;
    }

    /**
     * Removes the session key and the profile entries, but leaves the status entry, so
     * isUserInfoComplete still reads the last stored status.
     */
    public static void clearUserInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_SHARE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(USER_INFO_SHARE_KEY_USER_ID);
        editor.remove(USER_INFO_SHARE_KEY_USER_INFO);
        editor.remove(USER_INFO_SHARE_KEY_SESSION);
        editor.remove(USER_INFO_USER_AUTH_REASON);
        editor.remove(USERINFO_USER_AUTH_STATUS);
        editor.remove(MEDICAL_SPECIALITY_NAME);
        editor.remove(USER_INFO_DOCTOR_TITLE);
        editor.remove(USER_INFO_DOCTOR_DEPARTMENT);
        editor.apply();
    }

    public static String getMedicalSpecialityName(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_SHARE, Context.MODE_PRIVATE);
        return sharedPreferences.getString(MEDICAL_SPECIALITY_NAME, "");
    }

    public static String getUserInfoDoctorTitle(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_SHARE, Context.MODE_PRIVATE);
        return sharedPreferences.getString(USER_INFO_DOCTOR_TITLE, "");
    }

    public static String getUserInfoDoctorDepartment(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_SHARE, Context.MODE_PRIVATE);
        return sharedPreferences.getString(USER_INFO_DOCTOR_DEPARTMENT, "");
    }

    /**
     * The speciality field is parsed as a number, so "12" gives 12. A null, empty or non-numeric
     * value makes parseInt throw, and the method returns 0.
     */
    public static int getDepartmentId(Context context) {
        int departmentId = 0;
        UserInfo userInfo = getUserInfo(context);
        if (userInfo != null) {
            try {
                departmentId = Integer.parseInt(userInfo.getMediacalspeciality());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return departmentId;
    }

    /**
     * Same parsing rule as getDepartmentId applied to the position field: "5" gives 5, and
     * anything unparseable gives 0.
     */
    public static int getTitleId(Context context) {
        int titleId = 0;
        UserInfo userInfo = getUserInfo(context);
        if (userInfo != null) {
            try {
                titleId = Integer.parseInt(userInfo.getPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return titleId;
    }
}
