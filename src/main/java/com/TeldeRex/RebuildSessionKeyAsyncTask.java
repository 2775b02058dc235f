/*
 * Refreshes the session key of a logged-in user in the background. It sends the stored key and the
 * build info given at construction to the service. A non-empty key in a successful reply is
 * written back into the stored user info.
 */
package com.TeldeRex;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.VO.UserInfoVO;
import com.TeldeRex.net.SessionKeyBuildInfoVO;
import com.TeldeRex.net.UserInfoDataFromService;

/**
 * 已登录时向服务器重新获取SessionKey，并更新本地保存的用户信息
*/
public class RebuildSessionKeyAsyncTask extends AsyncTask<String, Integer, String> {

	public Context ctx;
	/**生成SessionKey需要的信息*/
	SessionKeyBuildInfoVO mSessionBuild;
	
	/**
	 * 构造方法：初始化对象
	 * @param ctx
	 * @param sessionBuild
	 */
	public RebuildSessionKeyAsyncTask(Context ctx, SessionKeyBuildInfoVO sessionBuild) {
		super();
		this.ctx = ctx;
		// mSessionBuild is passed unchanged to getSessionKeyFromService.
		mSessionBuild = sessionBuild;
	}

	@Override
	protected String doInBackground(String... params) {
		String sessionkey = UserInfoShareprefrence.getInstance(ctx).getLocalSessionKey();
		boolean loginStatus = UserInfoShareprefrence.getInstance(ctx).getLoginState();
		
		// Both a stored key and a logged-in state are required; otherwise no request is made.
		if (sessionkey != null && loginStatus) {
			// 通过API接口重新获取SessionKey
			String returnData = UserInfoDataFromService.getInstance(ctx).getSessionKeyFromService(ctx, sessionkey, mSessionBuild);
		
			if (returnData != null) {
				BaseObjectVO baseObject = new BaseObjectVO();
				baseObject = ReturnDataUtil.getBaseObjectResult(returnData);
				if (baseObject.isResultObj()) {

					// 把原来共享的数据修改
					String sessionKey = baseObject.getObj();
					// An empty returned key is ignored, so the old stored key stays in place.
					if(!TextUtils.isEmpty(sessionKey)){
						// 更新本地的SessionKey
						UserInfoShareprefrence userInfoUtil = UserInfoShareprefrence.getInstance(ctx);
						UserInfoVO userInfo = userInfoUtil.getUserInfo();
						userInfo.setSessionKey(sessionKey);
						userInfoUtil.saveUserInfo(userInfo);
					}
				}
			}
		
		}
		// Always returns null. The only effect is the updated stored user info.
		return null;
	}

}
