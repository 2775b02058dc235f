/*
 * Writes Android log lines only while both enabled and the public OpenDug flag are true. enabled
 * starts as true, and init replaces it with whether the app was built debuggable. Each level
 * method resolves its tag through tag() before calling the matching Log method.
 */
package com.AlvaTor.exception;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * 日志输出：只在可调试（debuggable）的安装包中、且调试开关 OpenDug 打开时输出。
 * 第一个参数是标签，可以是字符串，也可以是对象（以其类名为标签）。
 */
public class LogUtil {

	private static boolean enabled = true;

	/** 调试开关：为 false 时不输出任何日志 */
	public static boolean OpenDug = true;

	/**
	 * 根据应用是否可调试决定是否输出日志
	 */
	public static void init(Context context) {
		enabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	private static String tag(Object tag) {
		if (tag == null) {
			return "LogUtil";
		}
		// A null tag becomes "LogUtil" and a String is used as given. Any other object gives its
		// class's simple name, so passing this tags the line with the caller's class.
		return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
	}

	public static void v(Object tag, String msg) {
		if (enabled && OpenDug) Log.v(tag(tag), String.valueOf(msg));
	}

	public static void d(Object tag, String msg) {
		if (enabled && OpenDug) Log.d(tag(tag), String.valueOf(msg));
	}

	public static void i(Object tag, String msg) {
		if (enabled && OpenDug) Log.i(tag(tag), String.valueOf(msg));
	}

	public static void w(Object tag, String msg) {
		if (enabled && OpenDug) Log.w(tag(tag), String.valueOf(msg));
	}

	public static void e(Object tag, String msg) {
		if (enabled && OpenDug) Log.e(tag(tag), String.valueOf(msg));
	}
}
