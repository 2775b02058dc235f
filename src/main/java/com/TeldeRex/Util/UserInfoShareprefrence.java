package com.TeldeRex.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.TeldeRex.VO.SpecicalityVO;
import com.TeldeRex.VO.UserInfoVO;
import com.google.gson.Gson;
import com.welveza.usercenter.utils.UserInfoSharedPreference;
import com.welveza.usercenter.utils.UserStatusUtil;
import com.welveza.usercenter.utils.security.AESUtil;

import java.util.List;

/**
 * The legacy user system's stored login (the "userInfo" preferences that
 * com.welveza.usercenter.utils.UserInfoSharedPreference also reads).
 * The user JSON is kept under "user" (the same key the current program reads), the user id under "userId",
 * the account status under "status", and the plain session key under "sessionkey".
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

	private static final String USER_INFO_SHARE = "userInfo";
	private static final String KEY_USER = "user";
	private static final String KEY_USER_ID = "userId";
	private static final String KEY_STATUS = "status";
	private static final String KEY_SESSION = "sessionkey";

	private SharedPreferences getShare() {
		return mcontext.getSharedPreferences(USER_INFO_SHARE, Context.MODE_PRIVATE);
	}

	/**
	 * Plain session key of the logged-in user or of the device (unlogged); null when none is stored.
	 */
	public String getLocalSessionKey() {
		String key = UserInfoSharedPreference.getLocalSessionKey(mcontext);
		return TextUtils.isEmpty(key) ? null : key;
	}

	/**
	 * Keeps the session key the service gave this device while nobody is logged in: the stored user
	 * is dropped (callers save it after a log-out or when the stored login is no longer valid).
	 */
	public boolean saveUnLoginSessionkey(String sessionKey) {
		return getShare().edit().remove(KEY_USER).remove(KEY_USER_ID).remove(KEY_STATUS)
				.putString(KEY_SESSION, sessionKey).commit();
	}

	/**
	 * The key that encrypts the device information sent when asking for a session key.
	 */
	public String getAESKey() {
		return AESUtil.AES_KEY;
	}

	/**
	 * Parses the user JSON of the user service; null when it is empty or not a user object.
	 */
	public UserInfoVO JSONToUserInfoVO(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return new Gson().fromJson(json, UserInfoVO.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Parses and stores the user JSON; true when it was a user and was stored.
	 */
	public boolean SaveUserInfo(String json) {
		UserInfoVO userInfo = JSONToUserInfoVO(json);
		return userInfo != null && saveUserInfo(userInfo);
	}

	/**
	 * Stores the user; a session key that came with it replaces the stored one (it is decrypted again
	 * from the user object on the next read).
	 */
	public boolean saveUserInfo(UserInfoVO userInfo) {
		if (userInfo == null) {
			return false;
		}
		SharedPreferences.Editor editor = getShare().edit();
		editor.putString(KEY_USER, new Gson().toJson(userInfo));
		editor.putInt(KEY_USER_ID, userInfo.getId());
		editor.putInt(KEY_STATUS, userInfo.getStatus());
		if (!TextUtils.isEmpty(userInfo.getSessionKey())) {
			editor.remove(KEY_SESSION);
		}
		return editor.commit();
	}

	/**
	 * The stored user, or null when nobody is logged in.
	 */
	public UserInfoVO getUserInfo() {
		return JSONToUserInfoVO(getShare().getString(KEY_USER, null));
	}

	public String getUserName() {
		UserInfoVO userInfo = getUserInfo();
		return userInfo == null ? null : userInfo.getUsername();
	}

	public String getEmail() {
		UserInfoVO userInfo = getUserInfo();
		return userInfo == null ? null : userInfo.getEmail();
	}

	/**
	 * Account status of the stored user (-100, RoleAuthority.UnLogin, when none is stored).
	 */
	public int getStatus() {
		UserInfoVO userInfo = getUserInfo();
		return userInfo == null ? getShare().getInt(KEY_STATUS, UserStatusUtil.USER_STATUS_UNLOGIN) : userInfo.getStatus();
	}

	/**
	 * Specialities of the stored user (null when none).
	 */
	public List<SpecicalityVO> getSpecialList() {
		UserInfoVO userInfo = getUserInfo();
		return userInfo == null ? null : userInfo.getSpecialtylist();
	}

	/**
	 * Forgets the logged-in user and the session key.
	 */
	public boolean ClearUserInfo() {
		return getShare().edit().remove(KEY_USER).remove(KEY_USER_ID).remove(KEY_STATUS).remove(KEY_SESSION).commit();
	}

	/**
	 * Mobile of the stored user (null when none).
	 */
	public String getTelphone() {
		UserInfoVO userInfo = getUserInfo();
		return userInfo == null ? null : userInfo.getMobile();
	}

	/**
	 * Marks whether this user is a first-time downloader (first guide download earns credits).
	 */
	public boolean setFirstDownloader(boolean firstDownloader) {
		return getShare().edit().putBoolean("firstDownloader", firstDownloader).commit();
	}
}
