/*
 * Sends events to MobclickAgent with the user id as a "userId" attribute. At app start it asks an
 * app-supplied callback once for extra data, reports it as the "StatisticExtandData" event, and
 * then tells the callback it was handled. The callback stays in a static field, so
 * getExtandDataCallBack returns it later.
 */
package com.DrarorelStatistic.Service;

import android.content.Context;

import com.DrarorelStatistic.VO.StatisticExtandVO;
import com.DrarorelStatistic.sqlite.StatisticExtandDataCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 统计代理：事件交给友盟统计（带登录用户 id），应用启动时收集应用的扩展统计数据。
 */
public class ApricotStatisticAgent {

	/** 扩展数据的标识：应用启动时收集的数据 */
	public static final String EXTAND_PARAM_APP_OPEN = "appOpen";

	private static StatisticExtandDataCallBack extandDataCallBack;

	/**
	 * 应用启动时调用：登记扩展数据回调，收集一次扩展数据交给友盟后通知应用已处理完。
	 */
	public static void onInitStaticData(Context context, StatisticExtandDataCallBack callBack) {
		// The callback is stored before the null check, so passing null also clears an earlier
		// one.
		extandDataCallBack = callBack;
		if (callBack == null) {
			return;
		}
		StatisticExtandVO extand = callBack.extandDataCallBack(EXTAND_PARAM_APP_OPEN);
		// Nothing is sent, and afterStatisticDataCompleted is not called, when the callback
		// returns null or the JSON is null. Otherwise the JSON string goes under the single key
		// "data".
		if (extand != null && extand.getJsonData() != null) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("data", extand.getJsonData());
			MobclickAgent.onEvent(context, "StatisticExtandData", map);
			callBack.afterStatisticDataCompleted(extand.getParam());
		}
	}

	public static StatisticExtandDataCallBack getExtandDataCallBack() {
		return extandDataCallBack;
	}

	protected static void onEventWithUMeng(Context context, int userId, String eventName) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", String.valueOf(userId));
		MobclickAgent.onEvent(context, eventName, map);
	}

	protected static void onEventWithUMeng(Context context, int userId, String eventName, String relations) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", String.valueOf(userId));
		// A null relations value leaves out the "relation" key instead of sending a null
		// attribute.
		if (relations != null) {
			map.put("relation", relations);
		}
		MobclickAgent.onEvent(context, eventName, map);
	}
}
