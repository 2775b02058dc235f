/*
 * Singleton that reports a failed native call back to the page: it wraps an error code and message
 * in a JSON object, hands it to the engine's JS callback as a failed result, and logs the failure.
 */
package com.welveza.xslwebview.exception;

import android.util.Log;

import com.google.gson.JsonObject;
import com.welveza.xslwebview.XSLWebViewInterface;

public class ExceptionHandler {
    private static final String TAG = "XSLWebView";

    private ExceptionHandler() {}

    /**
     * Holder idiom: the instance is built lazily on the first getInstance call, and class
     * initialization keeps that creation thread-safe.
     */
    private static class InstanceHolder {
        public static ExceptionHandler instance = new ExceptionHandler();
    }

    public static ExceptionHandler getInstance() {
        return InstanceHolder.instance;
    }

    public void invokeErrorCallBack(XSLWebViewInterface engine, String callBackId, int errorCode, String errorMessage) {

        // For code 404 and message "x" the payload is {"code":404,"message":"x"}.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("code", errorCode);
        jsonObject.addProperty("message", errorMessage);

        engine.invokeJsCallback(callBackId, false, jsonObject.toString());

        Log.d(TAG, "JS call native failed, callback ID: " + callBackId + ", error code: " + errorCode + ", message: " + errorMessage);
    }
}
