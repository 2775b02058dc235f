/*
 * Looks up services currently running through the system ActivityManager, then checks them by
 * class name or joins their names into one string. A single shared instance is created lazily by
 * getInstance.
 */
package com.Drarorel.Notification;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceUtil {

	/**
	 * Shared instance; it stays null until getInstance is first called.
	 */
	public static ServiceUtil su = null;

	public static ServiceUtil getInstance() {
		if (su == null) {
			su = new ServiceUtil();
		}
		return su;
	}

	/**
	 * MAX_NUM is passed through as the cap on how many running services the system reports.
	 */
	public List<ActivityManager.RunningServiceInfo> getRuningService(
			Context context, int MAX_NUM) {

		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		return mActivityManager
				.getRunningServices(MAX_NUM);
	}

	public boolean ServiceIsStart(Context context, int MAX_NUM,
			String ServiceName) {

		List<ActivityManager.RunningServiceInfo> list = getRuningService(
				context, MAX_NUM);

		int size = list.size();
		for (int i = 0; i < size; i++) {

			// Exact, case-sensitive match on the class name of each reported service.
			if (ServiceName.equals(list.get(i).service.getClassName()) == true) {

				return true;
			}

		}
		return false;

	}

	public boolean ServiceIsStart(
			List<ActivityManager.RunningServiceInfo> list, String ServiceName) {

		int size = list.size();
		for (int i = 0; i < size; i++) {

			if (ServiceName.equals(list.get(i).service.getClassName()) == true) {

				return true;
			}

		}
		return false;

	}

	public String getServiceClassName(
			List<ActivityManager.RunningServiceInfo> list) {
		String res = "";
		int size = list.size();
		for (int i = 0; i < size; i++) {
			// Each name gets a trailing space and newline, so a non-empty result always ends with
			// a newline.
			res += list.get(i).service.getClassName() + " \n";
		}

		return res;
	}
}
