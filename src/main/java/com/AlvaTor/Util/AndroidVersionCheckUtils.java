package com.AlvaTor.Util;

import android.os.Build;

/**
 * 系统版本判断
 */
public class AndroidVersionCheckUtils {

	/**
	 * 是否为 Android 3.0 (Honeycomb) 及以上
	 */
	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
