/*
 * Stores a user info string under "user" in the private preference file "useInfo" and offers typed
 * reads of any key in that file. getInstance builds a single shared instance from the first
 * context, and its constructor opens the file into a static field that each method checks first.
 */
package com.Drarorel.LocalSave.SharedPrefer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class UserInfoShareService extends ShareService {
	private Context mcontext;
	private static SharedPreferences sharedPreferences = null;
	public static UserInfoShareService uiss = null;

	public static UserInfoShareService getInstance(Context context) {
		if (UserInfoShareService.uiss == null) {
			UserInfoShareService.uiss = new UserInfoShareService(context);
		}
		return UserInfoShareService.uiss;
	}

	public UserInfoShareService(Context context) {
		this.CheckContext(context);
		sharedPreferences = context.getSharedPreferences(
				"useInfo", Context.MODE_PRIVATE);
	}

	public boolean saveUserInfo(String info) {
		CheckSharePreferrence(sharedPreferences);
		Editor editor = sharedPreferences.edit();
		editor.putString("user", info);
		// Returns the result of commit.
		return editor.commit();
	}

	/**
	 * Null when nothing was saved.
	 */
	public String getUserInfo() {
		CheckSharePreferrence(sharedPreferences);
		String userBase64 = sharedPreferences.getString(
				"user",
				null);
		return userBase64;
	}

	/**
	 * Removes every key in "useInfo", not only "user", so the typed getters fall back to their
	 * defaults afterwards.
	 */
	public void ClearUserInfo() {
		CheckSharePreferrence(sharedPreferences);
		Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit();
	}
	
	public String getUserInfoStrValue(String valueKey) {
		CheckSharePreferrence(sharedPreferences);
		return sharedPreferences.getString(valueKey, null);
	}
	
	/**
	 * Boxes the primitive result, so it is never null; a missing key gives false.
	 */
	public Boolean getUserInfoBooleanValue(String valueKey) {
		CheckSharePreferrence(sharedPreferences);
		return sharedPreferences.getBoolean(valueKey, false);
	}

	public int getUserInfoIntValue(String key) {
		CheckSharePreferrence(sharedPreferences);
		return sharedPreferences.getInt(key, 0);
	}
}
