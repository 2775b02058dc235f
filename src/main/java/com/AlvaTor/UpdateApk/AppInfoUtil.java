package com.AlvaTor.UpdateApk;

import com.google.gson.Gson;

/**
 * 应用信息工具：解析服务器返回的版本信息
 */
public class AppInfoUtil {

	/**
	 * 版本信息 JSON 转为 VersionInfo，为空或格式不对时返回 null
	 */
	public VersionInfo getVersionInfo(String json) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return new Gson().fromJson(json, VersionInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
