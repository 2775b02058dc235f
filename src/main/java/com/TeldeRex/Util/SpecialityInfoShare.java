/*
 * Keeps one string per user in the private "specialityInfo" preferences, under "speciality_"
 * followed by the user id, so each user's pending entry stays separate. A single shared instance
 * holds only the application context. Saving, reading and removing each open the preferences
 * again, and the two writes use commit and return whether the change reached storage.
 */
package com.TeldeRex.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 上传失败的专科定制信息（专科id，逗号分隔）按用户id保存在本地，等待下次同步
 */
public class SpecialityInfoShare {

	private static final String SHARE_NAME = "specialityInfo";
	private static final String KEY_PREFIX = "speciality_";

	private static SpecialityInfoShare specialityInfoShare = null;
	private Context mcontext;

	private SpecialityInfoShare(Context context) {
		this.mcontext = context.getApplicationContext();
	}

	public static synchronized SpecialityInfoShare getInstance(Context context) {
		if (specialityInfoShare == null) {
			specialityInfoShare = new SpecialityInfoShare(context);
		}
		return specialityInfoShare;
	}

	private SharedPreferences getShare() {
		return mcontext.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
	}

	public boolean saveSpecialityInfo(int userId, String idArr) {
		// A second save for the same user overwrites the first; commit blocks until the write ends
		// and returns false if it failed.
		return getShare().edit().putString(KEY_PREFIX + userId, idArr).commit();
	}

	/**
	 * 没有保存时返回null
	 */
	public String getLocalSpecialityInfo(int userId) {
		return getShare().getString(KEY_PREFIX + userId, null);
	}

	public boolean removeSpecialityInfo(int userId) {
		return getShare().edit().remove(KEY_PREFIX + userId).commit();
	}
}
