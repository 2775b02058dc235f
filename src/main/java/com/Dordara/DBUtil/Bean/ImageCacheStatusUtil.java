/*
 * Keeps a per-image cached flag in one private SharedPreferences file keyed by image name.
 * insertStatus stores true and getStatus reads it back, giving false for any name never stored.
 */
package com.Dordara.DBUtil.Bean;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 查看当前图片是否缓存在本地
 */
public class ImageCacheStatusUtil {

	/**
	 * 记录图片缓存状态的SharedPreferences文件名
	 */
	public static final String IMAGE_CACHE = "imageCacheStatus";

	/**
	 * 记录当前图片已经下载到本地
	 * @param mContext
	 * @param name 图片名
	 */
	public static void insertStatus(Context mContext, String name) {
		SharedPreferences info = mContext.getSharedPreferences(IMAGE_CACHE, Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor=info.edit(); 
		editor.putBoolean(name, true);
		// commit writes synchronously, so a getStatus call made right after already sees true.
		editor.commit();
	}
	
	/**
	 * 查看当前的名字是否为缓存在本地
	 * @param mContext
	 * @param name 图片名
	 * @return 已缓存返回true
	 */
	public static boolean getStatus(Context mContext, String name) {
		SharedPreferences info = mContext.getSharedPreferences(IMAGE_CACHE, Context.MODE_PRIVATE); 
		return  info.getBoolean(name, false);
	}
	
}
