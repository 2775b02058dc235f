package com.TeldeRex.Util;

import android.content.Context;

import com.welveza.usercenter.utils.UserInfoSharedPreference;

/**
 * The legacy user system's stored login (the "userInfo" preferences that
 * com.welveza.usercenter.utils.UserInfoSharedPreference also reads).
 * Written by helper a10 with only the members XSLPushMessageReceiver uses; helper legacy adds the rest.
 */
public class UserInfoShareprefrence {

	private static UserInfoShareprefrence instance;

	private final Context mcontext;

	private UserInfoShareprefrence(Context context) {
		mcontext = context.getApplicationContext();
	}

	/**
	 * Only the first caller's context is kept (as its application context).
	 */
	public static synchronized UserInfoShareprefrence getInstance(Context context) {
		if (instance == null) {
			instance = new UserInfoShareprefrence(context);
		}
		return instance;
	}

	/**
	 * Stored user id; -1 (or 0) when nobody is logged in.
	 */
	public int getUserId() {
		return UserInfoSharedPreference.getUserId(mcontext);
	}

	/**
	 * Logged in when a user id other than 0 and -1 is stored.
	 */
	public boolean getLoginState() {
		int userId = getUserId();
		return userId != 0 && userId != -1;
	}
}
