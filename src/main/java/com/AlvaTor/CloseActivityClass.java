/*
 * Callers add activities to the shared public list; the two methods finish entries and drop them,
 * either those matching one class name or all of them.
 */
package com.AlvaTor;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 记录打开的界面，用于一次关闭一组界面或退出程序
 */
public class CloseActivityClass {

	public static List<Activity> activityList = new ArrayList<Activity>();

	/**
	 * 关闭并移除所有类名为 simpleName 的界面
	 */
	public static void closeActivityBySimpleName(String simpleName) {
		Iterator<Activity> iterator = activityList.iterator();
		while (iterator.hasNext()) {
			Activity activity = iterator.next();
			if (activity.getClass().getSimpleName().equals(simpleName)) {
				// Removing through the iterator avoids a ConcurrentModificationException while the
				// list is being scanned.
				iterator.remove();
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}
	}

	/**
	 * 退出程序：关闭所有记录的界面
	 */
	public static void exitClient(Context context) {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared only after the loop, because removing inside the for-each would throw.
		activityList.clear();
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			((Activity) context).finish();
		}
	}
}
