/*
 * Reads fields from JSON response strings and turns any parse failure or missing key into a fixed
 * default (false, empty string, 0 or null) instead of an exception. Most methods use fastjson,
 * while getErrorInfo uses org.json.
 */
package com.Dordara.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * http请求返回的JSON转换工具类 <br>
 */

public class ResponseUtil {

	
	public static boolean repIsOk(String jsonString){
		boolean isok = false;
		try { 
			
			JSONObject root = JSON.parseObject(jsonString);
			JSONObject result = root.getJSONObject("resultObj");
			if(result!=null){
				// getBoolean returns a boxed value. When resultObj lacks result it is null, the
				// unboxing throws, and the catch gives false.
				isok = result.getBoolean("result");
			}
		} catch (Exception e) {
			isok = false;
		}
		return isok;
	}
	public static boolean repIsOk2(String jsonString){
		boolean isok = false;
		try { 
			JSONObject json = JSON.parseObject(jsonString);
			if(json.containsKey("result")){
				// Unlike repIsOk, result is read at the top level, and getBooleanValue gives false
				// for a null value.
				isok= json.getBooleanValue("result");
			}
		} catch (Exception e) {
			isok = false;
		}
		return isok;
	}
	public static  String repFailedReason(String jsonString){
		String reason = "";
		try { 
			JSONObject json = JSON.parseObject(jsonString);
			if(json.containsKey("rawReason")){
				reason = json.getString("rawReason");
				return reason;
			}
		} catch (Exception e) {
			reason = "";
		}
		return reason;
	}
	/**
	 * 根据key取String值
	 * @param jsonString
	 * @param key
	 * @return
	 */
	public static String getPurposeKey2String(String jsonString,String key){
		String result = "";
		try{
			JSONObject json =JSON.parseObject(jsonString);
			if(json.containsKey(key)){
				result = json.getString(key);
				return result;
			}
		}catch(Exception e){
			result="";
		}
		return result;
	}
	/**
	 * 根据key取Integer值
	 * @param jsonString
	 * @param key
	 * @return
	 */
	public static int getPurposeKey2Int(String jsonString,String key){
		int result = 0;
		try{
			JSONObject json =JSON.parseObject(jsonString);
			if(json.containsKey(key)){
				// A key present with a null value fails to unbox and throws a
				// NullPointerException, which the catch below turns into 0.
				result = json.getInteger(key);
				return result;
			}
		}catch(Exception e){
			result = 0;
		}
		return result;
	}
	/**
	 * 获取jsonData
	 * @param resp
	 * @return
	 */
	public static String getJsonData(String resp) {
		String s = "";
		// Empty or null input skips parsing and returns the empty string. Any Throwable during
		// parsing is swallowed the same way.
		if (!TextUtils.isEmpty(resp)) {
			try {
				JSONObject json = JSON.parseObject(resp);
				if(json.containsKey("obj")){
					s = json.getString("obj");
					return s;
				}
			} catch (Throwable e) {
			}
		}
		return s;
	}
	
	public static String[] getErrorInfo(String resp){
		// Returns errorCode and reason from resultObj. Empty input, a missing resultObj or either
		// missing key all end as null, because org.json getters throw and the catch returns null.
		String[] errorinfo = new String[2];
		if (TextUtils.isEmpty(resp)) {
			return null;
		}
		try {
			org.json.JSONObject json = new org.json.JSONObject(resp);
			org.json.JSONObject errorObj = json.getJSONObject("resultObj");
			if(errorObj == null){
				return null;
			}
			errorinfo[0] = errorObj.getString("errorCode");
			errorinfo[1] = errorObj.getString("reason");

			return errorinfo;
		} catch (Throwable e) {
			return null;
		}
	}

}
