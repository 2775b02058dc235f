/*
 * In the background it returns false at once if a user is already logged in. Otherwise it finds or
 * requests an unlogged session key, asks the user service for an SSO login, and parses and saves
 * the returned user. On the main thread it sends the LoginActivity login broadcast only when that
 * whole chain succeeded. Only the application context is kept.
 */
package com.TeldeRex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.VO.UserInfoVO;
import com.TeldeRex.net.SessionKeyBuildInfoVO;
import com.TeldeRex.net.SessionKeyUtil;
import com.TeldeRex.net.UserInfoDataFromService;

/**
 * 单点登录（SSO）检查：未登录时用本设备的SessionKey询问用户服务，同一设备上的其他应用已登录时
 * 服务器返回该用户的信息，保存后发出登录广播。本地没有SessionKey而给出了 sessionBuild 时先申请一个。
 */
public class CheckSSOLoginDataAsyncTask extends AsyncTask<String, Integer, Boolean> {

	private Context mcontext;
	private SessionKeyBuildInfoVO sessionBuild;

	public CheckSSOLoginDataAsyncTask(Activity activity, SessionKeyBuildInfoVO sessionBuild) {
		this.mcontext = activity.getApplicationContext();
		this.sessionBuild = sessionBuild;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		UserInfoShareprefrence uiu = UserInfoShareprefrence.getInstance(mcontext);
		if (uiu.getLoginState()) {
			return false;
		}
		UserInfoDataFromService service = UserInfoDataFromService.getInstance(mcontext);
		String sessionkey = uiu.getLocalSessionKey();
		// A key is requested only when none is stored and build info was given. The reply is read
		// with the build's AES key, and the result is saved as the unlogged key before use.
		if (sessionkey == null && sessionBuild != null) {
			String sessionkeyData = service.getSessionKeyFromService(mcontext, null, sessionBuild);
			if (sessionkeyData != null) {
				sessionkey = new SessionKeyUtil().getsessionKeyFromData(sessionkeyData, sessionBuild.getAesKey());
				if (sessionkey != null) {
					uiu.saveUnLoginSessionkey(sessionkey);
				}
			}
		}
		if (sessionkey == null) {
			return false;
		}
		String returnData = service.SSOLoginFromService(sessionkey);
		if (returnData == null) {
			return false;
		}
		BaseObjectVO baseObject = ReturnDataUtil.getBaseObjectResult(returnData);
		// A reply that does not parse, or whose result flag is false, counts as no login.
		if (baseObject == null || !baseObject.isResultObj()) {
			return false;
		}
		UserInfoVO userInfo = uiu.JSONToUserInfoVO(baseObject.getObj());
		// An id of 0 is treated as no user. The result is true only if saving the user also
		// succeeded.
		return userInfo != null && userInfo.getId() != 0 && uiu.saveUserInfo(userInfo);
	}

	@Override
	protected void onPostExecute(Boolean loggedIn) {
		// The null check guards the unboxing; false and null both send nothing.
		if (loggedIn != null && loggedIn) {
			Intent lbIntent = new Intent();
			lbIntent.setAction(LoginActivity.LoginBroadCast_Action);
			mcontext.sendBroadcast(lbIntent);
		}
	}
}
