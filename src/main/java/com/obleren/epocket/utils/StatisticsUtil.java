/*
 * Forwards app events to the Umeng MobclickAgent in three forms: plain events, events carrying a
 * category string, and counted events sent through onEventValue, where the count is the value
 * attached to the event.
 */
package com.obleren.epocket.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class StatisticsUtil {

    /**
     * 统计对象（点击事件）
     *
     * @param context
     * @param eventId
     */
    public static void UMStatistics(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }


    public static void UMStatistics(Context context, String eventId, String crossPageCategory) {
        MobclickAgent.onEvent(context, eventId, crossPageCategory);
    }

    /**
     * 统计对象（统计带参数的各自操作次数）
     *
     * @param context
     * @param eventId
     * @param categroy
     * @param count
     */
    public static void UMStatisticsCount(Context context, String eventId, String categroy, int count) {
        // The category is sent under the single map key "content". The other overload passes a
        // null map, so only the count goes with its event.
        Map<String, String> map = new HashMap<String, String>();
        map.put("content", categroy);
        MobclickAgent.onEventValue(context, eventId, map, count);
    }

    public static void UMStatisticsCount(Context context, String eventId, int count) {
        MobclickAgent.onEventValue(context, eventId, null, count);
    }

}
