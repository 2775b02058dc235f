/*
 * Fetches a fresh session key in the background behind a progress dialog, using no device info and
 * the supplied SessionKeyBuildInfoVO. On success the key is stored as the not-logged-in session
 * key and the optional callback runs; on failure a network-error toast is shown.
 */
package com.TeldeRex;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.AlvaTor.Dialog.ProgressDialog;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.net.SessionKeyBuildInfoVO;
import com.TeldeRex.net.SessionKeyUtil;
import com.TeldeRex.net.UserInfoDataFromService;

public class LogoutLoginAsyncTask extends AsyncTask<String, Integer, String> {
	private Activity mActivity;
	private AfterLogoutCallback mCallback;
	private ProgressDialog progressDialog;
	private SessionKeyBuildInfoVO mSessionBuild;
	
	public LogoutLoginAsyncTask(Activity activity,SessionKeyBuildInfoVO sessionBuild, AfterLogoutCallback callback) {
		mActivity = activity;
		mCallback = callback;
		mSessionBuild=sessionBuild;
		progressDialog = new ProgressDialog(mActivity);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}
	
	@Override
	public String doInBackground(String... params) {
		String sessionKey = null;
		String returnData=UserInfoDataFromService.getInstance(mActivity).getSessionKeyFromService(mActivity,null,mSessionBuild);
		if(returnData!=null){
			// The key is extracted from the reply with the build info's AES key; a null reply
			// leaves the result null.
			sessionKey=new SessionKeyUtil().getsessionKeyFromData(returnData,mSessionBuild.getAesKey());
		}
		return sessionKey;
	}
	
	@Override
    public void onPostExecute(String result) {
		progressDialog.dismiss();
		if(result!=null){
			UserInfoShareprefrence.getInstance(mActivity).saveUnLoginSessionkey(result);
			// The callback may be null, and it runs only after the key has been saved.
			if(mCallback!=null)mCallback.afterLogoutData();
		}else
        	Toast.makeText(mActivity, R.string.net_exception, Toast.LENGTH_LONG).show();

	}

}
