/*
 * Sends every event to UMStaticEventUnility.onEvent through three overloads, resolving resource
 * ids to strings first.
 */
package com.Drarorel.statistic;

import android.content.Context;

import com.TeldeRex.Static.UMStaticEventUnility;

/**
 * 期刊阅读的事件统计：事件名为“模块”，事件关系为“操作”（字符串或字符串资源 id），带登录用户 id 交给统计代理。
 */
public class MJStaticEventUtility {

	public static void onEvent(Context context, String module, String operate) {
		UMStaticEventUnility.onEvent(context, module, operate);
	}

	public static void onEvent(Context context, int moduleResId, int operateResId) {
		// Both ids must exist, or getString throws Resources.NotFoundException.
		onEvent(context, context.getString(moduleResId), context.getString(operateResId));
	}

	public static void onEvent(Context context, int moduleResId, String operate) {
		onEvent(context, context.getString(moduleResId), operate);
	}
}
