/*
 * Both methods swallow parse errors: JSONDataToString gives null and StringToJSONArray gives an
 * empty array, so callers check results rather than catch exceptions.
 */
package com.AlvaTor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON字符串的取值工具
 */
public class JSONDataUtils {

	/**
	 * 取JSON对象字符串中 key 对应的值（对象、数组按其JSON文本返回）；
	 * 字符串不是JSON对象或没有该键时返回null
	 */
	public static String JSONDataToString(String jsonData, String key) {
		if (jsonData == null || key == null) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			// A key holding JSON null also gives null rather than the text null.
			if (!jsonObject.has(key) || jsonObject.isNull(key)) {
				return null;
			}
			// Numbers and booleans come back as their text, for example 1 as "1".
			return jsonObject.get(key).toString();
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 把JSON数组字符串转为JSONArray，不是JSON数组时返回空数组
	 */
	public static JSONArray StringToJSONArray(String jsonData) {
		if (jsonData == null) {
			return new JSONArray();
		}
		try {
			return new JSONArray(jsonData);
		} catch (JSONException e) {
			return new JSONArray();
		}
	}
}
