/*
 * Process-wide singleton that holds the application context and stores one account string in
 * private SharedPreferences. Each call opens the preferences again.
 */
package com.TeldeRex.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存最近一次登录（或注册）使用的账号，登录界面用它预填用户名
 */
public class AccountShare {

	private static final String SHARE_NAME = "accountInfo";
	private static final String KEY_ACCOUNT = "account";

	private static AccountShare accountShare = null;
	private Context mcontext;

	private AccountShare(Context context) {
		this.mcontext = context.getApplicationContext();
	}

	public static synchronized AccountShare getInstance(Context context) {
		if (accountShare == null) {
			accountShare = new AccountShare(context);
		}
		return accountShare;
	}

	public boolean setAccount(String account) {
		SharedPreferences share = mcontext.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously and returns whether it succeeded, so the caller waits for
		// the disk write.
		return share.edit().putString(KEY_ACCOUNT, account).commit();
	}

	public String getAccount() {
		SharedPreferences share = mcontext.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
		// Returns an empty string, not null, when nothing was saved.
		return share.getString(KEY_ACCOUNT, "");
	}
}
