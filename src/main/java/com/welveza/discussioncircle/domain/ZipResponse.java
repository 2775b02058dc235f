/*
 * Parses the server's JSON answer about a zip package version into a success flag and a
 * ZipVersionInfo. isInvalid tells callers whether that answer can be used.
 */
package com.welveza.discussioncircle.domain;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ZipResponse {
    private ZipVersionInfo obj;
    private boolean result;

    public ZipVersionInfo getObj() {
        return obj;
    }

    public void setObj(ZipVersionInfo obj) {
        this.obj = obj;
    }

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public static ZipResponse parse(String strResult){
        ZipResponse response = new ZipResponse();
        ZipVersionInfo info = new ZipVersionInfo();
        // info is attached before parsing, so obj is non-null after parse even when the JSON is
        // malformed.
        response.setObj(info);
        try {
            JSONObject jsonObj = new JSONObject(strResult);

            // A missing "result" key reads as false, which makes isInvalid return true.
            boolean ret = jsonObj.optBoolean("result", false);
            response.setResult(ret);

            // getJSONObject throws when "obj" is missing. The catch below then leaves info with
            // its default fields, while result keeps whatever was already read.
            JSONObject infoJson = jsonObj.getJSONObject("obj");

            info.setMd5(infoJson.optString("md5", ""));
            info.setNeedUpdate(infoJson.optBoolean("needUpdate", false));
            info.setPath(infoJson.optString("path", ""));
            info.setVersion(infoJson.optString("version", ""));
        } catch (JSONException e) {
            Log.e(ZipResponse.class.getSimpleName(), "Json parse error");
            e.printStackTrace();
        }

        return response;
    }

    /**
     * After parse, obj is always set, so for parsed responses this reduces to checking result.
     */
    public boolean isInvalid() {
        if (!result || obj == null) {
            return true;
        }

        return false;
    }

    /**
     * 获取ZipVersion Info
     */
    public ZipVersionInfo getZipVersionInfo() {
        return obj;
    }

}
