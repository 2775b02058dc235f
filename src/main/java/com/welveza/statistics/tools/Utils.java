package com.welveza.statistics.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.DisplayMetrics;

import com.obleren.base.utils.NetworkUtil;
import com.welveza.statistics.models.Event;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the tracker: device facts and the upload format.
 */
public class Utils {

    /**
     * Joins the entries as "?key=value&key=value", both URL-encoded as UTF-8. Null values are left
     * out; other values are written with String.valueOf (a JSONObject as its JSON text).
     */
    public static String urlEncodeUTF8(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder(100);
        sb.append('?');
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 1) {
                sb.append('&');
            }
            sb.append(urlEncodeUTF8(entry.getKey())).append('=')
                    .append(urlEncodeUTF8(String.valueOf(entry.getValue())));
        }
        return sb.toString();
    }

    public static String urlEncodeUTF8(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Body of a bulk upload: {"requests": [query, query, ...]}.
     */
    public static JSONObject getEventsJson(List<Event> events) {
        JSONObject json = new JSONObject();
        JSONArray requests = new JSONArray();
        for (Event event : events) {
            requests.put(event.getDetails());
        }
        try {
            json.put("requests", requests);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    public static boolean isWifiNetwork(Context context) {
        return NetworkUtil.isWifi(context);
    }

    /**
     * Screen size as "widthxheight" in pixels.
     */
    public static String getDisplayMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * "versionName(versionCode)", or "" when the package cannot be read.
     */
    public static String getAppVersionInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + "(" + info.versionCode + ")";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
