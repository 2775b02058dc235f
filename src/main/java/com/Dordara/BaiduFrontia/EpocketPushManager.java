/*
 * Parses a push message JSON string into a PushMessageVO with Gson; null or empty input returns
 * null before Gson is reached.
 */
package com.Dordara.BaiduFrontia;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class EpocketPushManager {
	public static PushMessageVO JsonToPushMessageVO(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		Gson gson = new GsonBuilder().create();
		Type type = new TypeToken<PushMessageVO>() {
		}.getType();
		return gson.fromJson(json, type);
	}

	public static void startPush() {
	}
	public static void bindPushToken() {
	}
}
