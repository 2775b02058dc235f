/*
 * Reads fields from raw JSON register responses with org.json: a result flag, an invite code and
 * an error code with its reason. Parse failures are printed and mapped to false, "" or null.
 */
package com.welveza.usercenter.utils;

import org.json.JSONObject;

public class RegisterResponseUtil {

    /**
     * 获取Result结果
     */
    public static boolean repIsOk(String jsonString) {
        boolean result = false;
        try {
            JSONObject obj = new JSONObject(jsonString);
            // optBoolean gives false when "result" is missing or not a boolean.
            result = obj.optBoolean("result");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }


    /**
     * 获取邀请码
     */
    public static String getJsonData(String resp) {
        String result = "";
        if (!StringUtil.isEmpty(resp)) {
            try {
                JSONObject obj = new JSONObject(resp);
                // Expects {"obj":{"inviteCode":...}}; if either key is missing, the exception is
                // printed and "" is returned.
                result = obj.getJSONObject("obj").getString("inviteCode");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        return result;
    }


    /**
     * 获取错误提示码和失败原因
     */
    public static String[] getErrorInfo(String resp) {
        // On success, index 0 holds errorCode and index 1 holds reason, with "" for missing keys.
        // Empty or unparsable input returns null.
        String[] infos = new String[2];
        if (StringUtil.isEmpty(resp)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(resp);
            infos[0] = obj.optString("errorCode");
            infos[1] = obj.optString("reason");
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return infos;
    }
}
