/*
 * Static facade that passes an event name, optionally with relation text, to
 * UMStaticEventUnility.onEvent unchanged.
 */
package com.TeldeRex.Static;

import android.content.Context;

/**
 * 用户系统界面的事件统计（事件名，可带事件关系），带登录用户 id 交给统计代理。
 */
public class StatisticsUtil {

	public static void UMStatistics(Context context, String eventName) {
		UMStaticEventUnility.onEvent(context, eventName);
	}

	public static void UMStatistics(Context context, String eventName, String relations) {
		UMStaticEventUnility.onEvent(context, eventName, relations);
	}
}
