/*
 * A background call that asks the user service to delete the SSO session key captured when the
 * task was built. With no user or no stored key it does nothing and returns null; otherwise it
 * returns the service's raw reply.
 */
package com.TeldeRex;

import android.content.Context;
import android.os.AsyncTask;

import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.VO.UserInfoVO;
import com.TeldeRex.net.UserInfoDataFromService;

/**
 * 注销时删除服务器上为该用户保存的单点登录（SSO）SessionKey，使同一设备上的其他应用不再自动登录
 */
public class DelSSOInfoAsyncTask extends AsyncTask<String, Integer, String> {

	private Context mcontext;
	private String sessionKey;

	public DelSSOInfoAsyncTask(Context context, UserInfoVO userInfo) {
		this.mcontext = context.getApplicationContext();
		// 注销后本地的SessionKey会被替换，所以在创建时就取下当前用户的
		this.sessionKey = userInfo == null ? null : UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
	}

	@Override
	protected String doInBackground(String... params) {
		if (sessionKey == null) {
			return null;
		}
		return UserInfoDataFromService.getInstance(mcontext).DelSSOSessionKeyFromService(sessionKey);
	}
}
