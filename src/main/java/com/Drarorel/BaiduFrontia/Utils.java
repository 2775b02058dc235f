/*
 * Parses push JSON into a PushMessageVO with Gson.
 */
package com.Drarorel.BaiduFrontia;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 推送消息的解析
 */
public class Utils {

	/**
	 * 推送附带的自定义内容（JSON）转为消息对象；为空或格式不对时返回null
	 */
	public static PushMessageVO JsonToPushMessageVO(String json) {
		// Null and empty strings both give null.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return new Gson().fromJson(json, PushMessageVO.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}
}
