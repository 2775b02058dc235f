/*
 * Parses a JSON string into a message that holds its integer flag.
 */
package com.welveza.push;

import org.json.JSONException;
import org.json.JSONObject;

public class XSLPushMessage {

    public int flag;

    public static XSLPushMessage from(String json) {
        XSLPushMessage pushMessage = new XSLPushMessage();
        try {
            JSONObject raw = new JSONObject(json);
            // A missing or non-integer flag, or malformed JSON, leaves flag at 0.
            pushMessage.flag = raw.getInt("flag");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pushMessage;
    }
}
