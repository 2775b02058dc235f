/*
 * Holds the upload token parsed from the server's JSON. parse tries "token" and then "uptoken" at
 * the top level. If both are empty, it tries the same two keys inside a "data" object, or uses
 * "data" itself when it is a string. For example, {"data":{"uptoken":"x"}} gives "x".
 */
package com.welveza.cloud.domain;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 云存储上传凭证(uploadToken接口的返回)
 */
public class UploadToken {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 解析uploadToken接口返回的json：token在顶层，或在data中(对象或字符串)。
     * 解析失败时返回token为空的对象，不返回null。
     */
    public static UploadToken parse(String json) {
        UploadToken uploadToken = new UploadToken();
        if (TextUtils.isEmpty(json)) {
            return uploadToken;
        }
        try {
            JSONObject object = new JSONObject(json);
            // With null as the fallback, a missing key gives null instead of an empty string.
            String token = object.optString("token", null);
            if (TextUtils.isEmpty(token)) {
                token = object.optString("uptoken", null);
            }
            if (TextUtils.isEmpty(token)) {
                JSONObject data = object.optJSONObject("data");
                if (data != null) {
                    token = data.optString("token", null);
                    if (TextUtils.isEmpty(token)) {
                        token = data.optString("uptoken", null);
                    }
                } else if (object.opt("data") instanceof String) {
                    token = object.optString("data");
                }
            }
            uploadToken.setToken(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uploadToken;
    }
}
