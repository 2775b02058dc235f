/*
 * Screen offering one-tap login for a user handed over in the launching intent. onResume reads the
 * user info, optional session key info and an optional receiver from the intent extras, shows the
 * user's name and registers the receiver; onPause unregisters it. The login button runs
 * QuickLoginAsyncTask, which saves the user info off the main thread and, on success, broadcasts
 * the login action, stores the mobile number as the account and finishes with RESULT_OK. Back
 * closes with the same result, while change-user opens the login screen instead.
 */
package com.TeldeRex;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.Dialog.ProgressDialog;
import com.TeldeRex.Static.UMStaticEventUnility;
import com.TeldeRex.Util.AccountShare;
import com.TeldeRex.Util.IntentToUserManageActUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.VO.UserInfoVO;
import com.TeldeRex.net.SessionKeyBuildInfoVO;

public class QuickLoginActivity extends UserManageBaseActivity implements
		View.OnClickListener {
	private Context mcontext = null;
	private TextView txtUserRefer;
	private Button btnQuickLogin;
	private TextView txtChangeUser;
	private UserInfoVO userInfo;
	private SessionKeyBuildInfoVO sessionKeyInfo;
	private Intent homeIntent;
	private LoginBroadcastReceiver loginBroadcaseReceiver = null;
	public static final String IntentParam_UserInfo = "UserInfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		initView();
	}

	private void initView() {
		View mainView = LayoutInflater.from(mcontext).inflate(
				R.layout.afum_quick_login_main, null);
		// mainlayout, top_textview and leftButton are not declared here; they come from
		// UserManageBaseActivity.
		mainlayout.addView(mainView);
		mainlayout.setBackgroundResource(R.color.common_layout_bg);
		top_textview.setText(R.string.QuickLoginActivity_title);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		leftButton.setOnClickListener(this);
		txtUserRefer = (TextView) findViewById(R.id.quick_login_main_userrefer_txt);
		btnQuickLogin = (Button) findViewById(R.id.quick_login_main_login_btn);
		txtChangeUser = (TextView) findViewById(R.id.quick_login_main_changeuser_txt);
		btnQuickLogin.setOnClickListener(this);
		txtChangeUser.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (leftButton.equals(v)) {
			UMStaticEventUnility
					.onEvent(
							mcontext,
							getString(R.string.QuickLoginActivity_statistic_module),
							getString(R.string.QuickLoginActivity_btn_back));
			FinishActivity();
		} else if (btnQuickLogin.equals(v)) {
			UMStaticEventUnility
					.onEvent(
							mcontext,
							getString(R.string.QuickLoginActivity_statistic_module),
							getString(R.string.QuickLoginActivity_btn_login));
			// userInfo is null when the launching intent had no "UserInfo" extra, so nothing is
			// saved and an error toast is shown.
			if (userInfo != null) {
				new QuickLoginAsyncTask().execute();
			} else {
				Toast.makeText(mcontext,
						R.string.QuickLoginActivity_getdata_error,
						Toast.LENGTH_SHORT).show();
			}
		} else if (txtChangeUser.equals(v)) {
			UMStaticEventUnility
					.onEvent(
							mcontext,
							getString(R.string.QuickLoginActivity_statistic_module),
							getString(R.string.QuickLoginActivity_btn_changeUser));
			// sessionKeyInfo stays null when the intent lacked that extra and is passed on
			// unchanged either way.
			IntentToUserManageActUtil.IntentToLoginAct(this, sessionKeyInfo);
			UserManageActTransUtilty.RightPushInTrans(this);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onStaticResume(this, null);
		// Extras are re-read on every resume, so userInfo, sessionKeyInfo and the receiver always
		// reflect the current intent.
		homeIntent = getIntent();
		userInfo = (UserInfoVO) homeIntent
				.getSerializableExtra(IntentParam_UserInfo);
		if (userInfo != null) {
			String referInfo = "";
			if (userInfo.getTruename() != null)
				referInfo = userInfo.getTruename();
			txtUserRefer
					.setText(getString(R.string.QuickLoginActivity_info_pre)
							+ referInfo
							+ getString(R.string.QuickLoginActivity_info_suffix));
		}
		if (homeIntent.hasExtra("sessionKeyInfo")) {
			sessionKeyInfo = (SessionKeyBuildInfoVO) homeIntent
					.getSerializableExtra("sessionKeyInfo");
		}
		if (homeIntent.hasExtra("loginBroadCaseReceiver")) {
			loginBroadcaseReceiver = (LoginBroadcastReceiver) homeIntent
					.getSerializableExtra("loginBroadCaseReceiver");
			// Registration happens here in onResume and is undone in onPause, so each resume/pause
			// pair registers and unregisters the receiver exactly once.
			if (loginBroadcaseReceiver != null) {
				IntentFilter filter = new IntentFilter();
				filter.addAction(LoginBroadcastReceiver.LoginBroadCast_Action);
				this.registerReceiver(loginBroadcaseReceiver, filter);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onStaticPause(this, null);
		// The null check mirrors the registration condition; unregistering a receiver that was
		// never registered would throw.
		if (loginBroadcaseReceiver != null)
			this.unregisterReceiver(loginBroadcaseReceiver);
	}

	private void FinishActivity() {
		// The launching intent, with all its extras, is returned as the result data.
		setResult(RESULT_OK, homeIntent);
		finish();
		UserManageActTransUtilty.LeftPushInTrans(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event finishes the screen, so auto-repeats while the key is held
		// are ignored; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			FinishActivity();
		}
		return false;
	}

	private class QuickLoginAsyncTask extends
			AsyncTask<String, Integer, Boolean> {
		/**
		 * Built when the task is created, shown in onPreExecute and dismissed at the end of
		 * onPostExecute in both branches.
		 */
		ProgressDialog spd = new ProgressDialog(mcontext);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			spd.show();
		}

		@Override
		public Boolean doInBackground(String... params) {
			boolean saveSuccess = false;
			UserInfoShareprefrence userInfoUtil = UserInfoShareprefrence
					.getInstance(mcontext);
			// This boolean decides which branch onPostExecute takes.
			saveSuccess = userInfoUtil.saveUserInfo(userInfo);
			return saveSuccess;
		}

		@Override
		public void onPostExecute(Boolean isSuccess) {
			// The value is boxed from a primitive in doInBackground, so unboxing here cannot hit
			// null.
			if (isSuccess) {
				if (loginBroadcaseReceiver != null) {
					Intent lbIntent = new Intent();
					lbIntent.setAction(LoginBroadcastReceiver.LoginBroadCast_Action);
					sendBroadcast(lbIntent);
				}
				UserInfoShareprefrence.getInstance(mcontext).getUserName();
				// The user's mobile number is stored as the current account.
				AccountShare.getInstance(mcontext).setAccount(userInfo.getMobile());
				Toast.makeText(mcontext,
						getString(R.string.QuickLoginActivity_welcome),
						Toast.LENGTH_SHORT).show();
				FinishActivity();
			} else {
				Toast.makeText(mcontext, R.string.operate_error,
						Toast.LENGTH_LONG).show();
			}
			spd.dismiss();
		}
	}
}
