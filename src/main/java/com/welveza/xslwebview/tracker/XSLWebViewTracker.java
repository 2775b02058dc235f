/*
 * Sends three kinds of web view events to the statistics Tracker: page load time, bridge method
 * calls and page load errors. Each is a custom event tagged with the current user id. Every method
 * fills a JSONObject with its fields and then tracks it under a fixed event name. A JSONException
 * while filling the object is only printed, and the event is still sent with whatever fields were
 * put before the failure.
 */
package com.welveza.xslwebview.tracker;

import android.content.Context;

import com.welveza.statistics.Tracker;
import com.obleren.base.utils.UserCenterUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class XSLWebViewTracker {

    public static void trackPageLoaded(Context context, String requestURL, long loadingTime) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestURL",requestURL);
            jsonObject.put("loadingTime",loadingTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Tracker.getTracker(context).trackCustomEvent(UserCenterUtil.getUserId(context),"XSLWebView_LoadingTime",jsonObject);
    }

    public static void trackMethodCalled(Context context, String moduleName, String methodName, String param) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("moduleName",moduleName);
            jsonObject.put("functionName",methodName);
            // The params string is stored as one string value and is not parsed. A null param
            // leaves the key out, because put with a null value removes the name.
            jsonObject.put("params",param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Tracker.getTracker(context).trackCustomEvent(UserCenterUtil.getUserId(context),"XSLWebView_CallAPI",jsonObject);
    }

    public static void trackPageError(Context context, String requestURL, int errorCode, String errorMessage) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestURL",requestURL);
            jsonObject.put("errorCode",errorCode);
            jsonObject.put("errorMessage",errorMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Tracker.getTracker(context).trackCustomEvent(UserCenterUtil.getUserId(context),"XSLWebView_RequestError",jsonObject);
    }
}
