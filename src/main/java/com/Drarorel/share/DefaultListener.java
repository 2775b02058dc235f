/*
 * Reports the outcome of a Baidu share with a short toast in the held activity: each of the three
 * completion callbacks shows the success string whatever payload arrives, an error shows the
 * failure string, and cancellation shows nothing.
 */
package com.Drarorel.share;

import android.app.Activity;
import android.widget.Toast;

import com.Drarorel.R;
import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.IBaiduListener;

import org.json.JSONArray;
import org.json.JSONObject;

class DefaultListener implements IBaiduListener{
	/**
	 * Context for every toast, fixed at construction.
	 */
	Activity mactivity;
	public DefaultListener(Activity activity){
		mactivity= activity;
	}
	@Override
	public void onComplete(JSONObject data) {
		Toast.makeText(mactivity, R.string.baidusocialshareutil_0_share_success, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onComplete(JSONArray data) {

		Toast.makeText(mactivity, R.string.baidusocialshareutil_0_share_success, Toast.LENGTH_SHORT).show();
		
	}

	@Override
	public void onComplete() {

		Toast.makeText(mactivity, R.string.baidusocialshareutil_0_share_success, Toast.LENGTH_SHORT).show();
		
	}

	/**
	 * Cancelling gives the user no message.
	 */
	@Override
	public void onCancel() {
	}

	@Override
	public void onError(BaiduException ex) {
		
		// The exception's details are not shown.
		Toast.makeText(mactivity, R.string.baidusocialshareutil_0_share_failed, Toast.LENGTH_SHORT).show();


	}

}
