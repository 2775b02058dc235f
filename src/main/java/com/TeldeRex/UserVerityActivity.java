/*
 * Screen where an existing user confirms a mobile number with an SMS code. The countdown button
 * requests a code for a valid number. Submit checks the number and code, then runs a background
 * task that sends them with the locally stored session key. On success the returned user info is
 * saved and the screen finishes with RESULT_OK.
 */
package com.TeldeRex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.AlvaTor.PatternUtil;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.AlvaTor.netdata.SelfAsyncTask;
import com.TeldeRex.Authority.UserManageConstantDialog;
import com.TeldeRex.Static.StatisticsUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.net.UserInfoDataFromService;
import com.TeldeRex.widgets.CountDownTimerButton.CountDownTimerButton;
import com.TeldeRex.widgets.CountDownTimerButton.VerificationInfo;

public class UserVerityActivity extends UserManageBaseActivity implements
		View.OnClickListener {

	private Context mcontext = null;
	private Button submit_btn = null;
	private EditText et_mobile = null;
	private EditText et_checkpwd = null;
	private CountDownTimerButton btn_checking = null;// 倒计时按钮

	private Intent homeIntent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Base-class setup runs first because initView relies on mainlayout, top_textview and
		// leftButton being ready.
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		// The launching intent is kept so FinishActivity can return it as the result data.
		homeIntent = getIntent();
		initView();
	}

	private void initView() {
		View mainView = LayoutInflater.from(mcontext).inflate(
				R.layout.afum_userverify_main, null);
		mainlayout.addView(mainView);
		mainlayout.setBackgroundResource(R.color.common_layout_bg);

		this.top_textview.setText(R.string.UserVerityActivity_title);

		this.leftButton.setVisibility(View.VISIBLE);
		this.leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		this.leftButton.setOnClickListener(this);

		this.submit_btn = (Button) this
				.findViewById(R.id.userverify_main_submit_btn);
		this.submit_btn.setOnClickListener(this);
		this.et_mobile = (EditText) this
				.findViewById(R.id.afum_userverify_main_txt_telphone);
		this.et_mobile.setHint(R.string.UserVerityActivity_edittext_hint);
		this.btn_checking = (CountDownTimerButton) this
				.findViewById(R.id.afum_userverify_main_btn_checking);
		this.et_checkpwd = (EditText) this
				.findViewById(R.id.afum_userverify_main_txt_testingpwd);
		// For an invalid number the handler shows a dialog and returns null. Otherwise it returns
		// a VerificationInfo of type UnRepeatVerification for the trimmed number.
		this.btn_checking
				.setOnTimerCountClickListener(new CountDownTimerButton.OnTimerCountClickListener() {

					@Override
					public VerificationInfo onClick(View v) {
						VerificationInfo info = null;
						String mobile = et_mobile.getText().toString().trim();
						if (!PatternUtil.getInstance().checkTelPhone2(mobile)) {
							showInfoDialog(mcontext,
									getString(R.string.telphone_refer_info));
							return null;
						} else {
							info = new VerificationInfo(mcontext, mobile,
									VerificationInfo.VerificationType.UnRepeatVerification);
						}
						return info;
					}
				});
	}

	/**
	 * 弹窗提示信息
	 */
	private void showInfoDialog(Context mcontext, String content) {
		UserManageConstantDialog.showInfoDialog(mcontext,
				getString(R.string.UserVerityActivity_dialog_title), content);
	}

	@Override
	protected void onResume() {
		super.onStaticResume(this, null);

		UserInfoShareprefrence uiu = UserInfoShareprefrence
				.getInstance(mcontext);
		String mobile = uiu.getTelphone();
		// A stored number fills the field and makes it unfocusable, so it cannot be edited. With
		// no stored number, the field stays editable.
		if (!(mobile == null || mobile.length() == 0)) {
			this.et_mobile.setText(mobile);
			this.et_mobile.setSelected(false);
			this.et_mobile.setFocusable(false);
		}
	}

	@Override
	protected void onPause() {
		super.onStaticPause(this, null);
	}

	@Override
	public void onClick(View v) {
		if (leftButton.equals(v)) {
			StatisticsUtil.UMStatistics(mcontext,
					getString(R.string.UserVerityActivity_statistic_module),
					getString(R.string.UserVerityActivity_btn_back));
			FinishActivity();
		} else if (submit_btn.equals(v)) {
			StatisticsUtil.UMStatistics(mcontext,
					getString(R.string.UserVerityActivity_statistic_module),
					getString(R.string.UserVerityActivity_btn_submit));
			String mobile = et_mobile.getText().toString().trim();
			String checkpwd = et_checkpwd.getText().toString().trim();
			// The number is checked before the code, so only the first problem is reported.
			if (!PatternUtil.getInstance().checkTelPhone2(mobile)) {
				showInfoDialog(mcontext,
						getString(R.string.telphone_refer_info));
			} else if (checkpwd == null || "".equals(checkpwd)) {
				showInfoDialog(mcontext,
						getString(R.string.checkpwd_refer_info));
			} else {
				// A new task is built on each submit, with the number passed as params[0] and the
				// code as params[1].
				OldUserConfirmationVerificationAsyncTask().execute(mobile,
						checkpwd);
			}
		}
	}

	/**
	 * 老用户验证用户AsyncTask
	 */
	private SelfAsyncTask OldUserConfirmationVerificationAsyncTask() {
		SelfAsyncTask sat = new SelfAsyncTask(mcontext, true);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {
			@Override
			public BaseObjectVO doInBackgroundDeal(String... params) {
				BaseObjectVO baseObject = null;
				UserInfoShareprefrence userInfoShare = UserInfoShareprefrence
						.getInstance(mcontext);
				// Without a session key, or when the service returns null, doInBackgroundDeal
				// returns null.
				String sessionkey = userInfoShare.getLocalSessionKey();
				if (sessionkey != null) {
					String mobilephone = params[0];
					String verification = params[1];

					UserInfoDataFromService gdfs = UserInfoDataFromService
							.getInstance(mcontext);
					String returnData = gdfs
							.OldUserConfirmationVerificationFromServcice(
									sessionkey, mobilephone, verification);
					if (returnData != null) {
						baseObject = ReturnDataUtil
								.getBaseObjectResult(returnData);
					}
				}
				return baseObject;
			}

			@Override
			public void onPostExecuteDeal(BaseObjectVO baseObject) {
				// On failure, the server's reason is shown when present and the screen stays open.
				// On success, the toast appears only if saving succeeded, but the screen finishes
				// either way.
				if (!baseObject.isResultObj()) {
					if (baseObject.getReason() != null) {
						showInfoDialog(mcontext, baseObject.getReason());
					}
				} else {
					UserInfoShareprefrence uiu = UserInfoShareprefrence
							.getInstance(mcontext);
					boolean flag = uiu.SaveUserInfo(baseObject.getObj());
					if (flag) {
						Toast.makeText(mcontext,
								R.string.UserVerityActivity_toast_mobile_active_success,
								Toast.LENGTH_SHORT).show();
					}
					FinishActivity();
				}
			}

			@Override
			public void onFinishedExecute() {
			}
		});

		return sat;
	}

	/** 销毁Activity */
	private void FinishActivity() {
		// Each exit path (back button, back key, successful submit) goes through here and reports
		// RESULT_OK with the original intent.
		this.setResult(RESULT_OK, homeIntent);
		finish();
		// The transition animation is applied after finish().
		UserManageActTransUtilty.LeftPushInTrans(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first, non-repeated back press finishes the screen. The method always returns
		// false and does not call the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			FinishActivity();
		}
		return false;
	}
}
