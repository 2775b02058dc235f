/*
 * Sends one banner-related value to the server on a background thread, using the locally stored
 * session key. Nothing is sent when no session key is stored, and the task always yields null.
 */
package com.Drarorel.main;

import android.content.Context;
import android.os.AsyncTask;

import com.Drarorel.netdata.GetDataFromService;
import com.TeldeRex.Util.UserInfoShareprefrence;

/**
 * 通过banner传到服务器的数据
 * 
 */
public class BannerFeedBackDataAsyncTask extends
		AsyncTask<String, Integer, String> {
	private Context mcontext = null;

	public BannerFeedBackDataAsyncTask(Context mcontext) {
		this.mcontext = mcontext;
	}

	@Override
	protected String doInBackground(String... params) {
		String sessionKey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
		if (sessionKey != null) {
			// Only params[0] is sent, so execute must be called with at least one argument or an
			// ArrayIndexOutOfBoundsException is thrown.
			GetDataFromService.getInstance(mcontext)
					.BannerFeedBackInfoToServcice(sessionKey, params[0]);
		}
		return null;
	}
}
