/*
 * Builds the identity values sent with user-centre requests: a user-agent string, a device id, a
 * fresh trace id per call, and the token and user id. The token and user id are read from the
 * private userInfo SharedPreferences file. A missing login token falls back to a separately stored
 * not-logged-in token. A missing or unreadable profile yields user id -1.
 */
package com.obleren.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 用户中心
 */
public class UserCenterUtil {

    private static final String PROFILE = "profile";
    private final static String USER_ID = "userId";
    private final static String PREFERENCES_FILE_NAME = "userInfo";
    private static final String USER_TOKEN = "userToken";
    private static final String UNLOGIN_USER_TOKEN = "UNLOGIN_USER_TOKEN";

    public static String getUserAgent(Context context) {
        String deviceModel = "";
        try {
            String model = Build.MODEL;
            // The model is URL-encoded as UTF-8, so "Pixel 7" becomes "Pixel+7". On failure
            // deviceModel stays empty.
            deviceModel = URLEncoder.encode(model, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Format: appName/version (model,Android release) net/networkType. For example: "demo/1.2
        // (Pixel+7,Android 13) net/" followed by the network type.
        return PackageUtil.getAppName(context) + "/" + PackageUtil.getAppVersion(context)
                + " (" + deviceModel + "," + "Android" + " " + Build.VERSION.RELEASE + ")" + " " +
                "net" + "/" + NetworkUtil.getNetworkType(context);
    }

    /**
     * 设备安全 ID
     */
    public static String getSecurityId(Context context) {
        return new DeviceUuidFactory(context).getDeviceUuid().toString();
    }

    /**
     * 获取用户中心 traceId
     */
    public static String getTraceId() {
        // Random on every call, so no two calls share an id.
        return UUID.randomUUID().toString();
    }

    /**
     * 获取 userToken，未登录时返回未登录 token
     */
    public static String getUserToken(Context context) {
        String userToken = getSharedPreferences(context).getString(USER_TOKEN, "");
        // Empty and missing login tokens are treated alike. The not-logged-in fallback can itself
        // be empty if it was never stored.
        if (TextUtils.isEmpty(userToken)) {
            userToken = getUnLoginToken(context);
        }
        return userToken;
    }

    /**
     * 获取当前用户，如果已登录用户 userId 不为 -1，如果是未登录，默认为 -1
     *
     * @return userId
     */
    public static int getUserId(Context context) {
        // -1 is returned when there is no profile, when the JSON fails to parse, or when userId is
        // missing or not convertible to an int, because optInt returns the fallback in that case.
        int userId = -1;
        String profileJsonStr = getSharedPreferences(context).getString(PROFILE, "");
        if (!TextUtils.isEmpty(profileJsonStr)) {
            try {
                JSONObject profileObject = new JSONObject(profileJsonStr);
                userId = profileObject.optInt(UserCenterUtil.USER_ID, -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userId;
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        // Every read in this class goes through this one private preferences file.
        return context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
    }

    private static String getUnLoginToken(Context context) {
        return getSharedPreferences(context).getString(UNLOGIN_USER_TOKEN, "");
    }
}
