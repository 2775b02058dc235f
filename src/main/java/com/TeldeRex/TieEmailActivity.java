/*
 * Screen where a signed-in user binds an email address to the account. It checks the typed address
 * and password, then sends them with the locally stored session key in a background task and
 * reacts to the server's answer. onCreate builds the view inside the base layout, and onResume
 * fills the address from the launching intent's "Email" extra only while the field is empty. A
 * successful reply carrying an object opens a confirmation dialog whose button closes the screen;
 * the back button and the back key both return RESULT_OK with the launching intent.
 */
package com.TeldeRex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.PicReferDialog;
import com.AlvaTor.JSONDataUtils;
import com.AlvaTor.PatternUtil;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.AlvaTor.netdata.SelfAsyncTask;
import com.TeldeRex.Authority.UserManageConstantDialog;
import com.TeldeRex.Static.StatisticsUtil;
import com.TeldeRex.Util.SpinnerListCursorAdpter;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.Util.UserManagerUtil;
import com.TeldeRex.net.UserInfoDataFromService;

/**
 * 绑定邮箱页面
 */
public class TieEmailActivity extends UserManageBaseActivity implements View.OnClickListener {

	private Context mcontext;
	private Intent homeIntent;

	private Button submit_btn;
	private AutoCompleteTextView edit_email; // 邮箱地址
	private EditText edit_pwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		homeIntent = getIntent();
		pu = PatternUtil.getInstance();

		initView();
	}

	private PatternUtil pu = null;

	/**
	 * 初始化布局
	 */
	private void initView() {
		View mainView = LayoutInflater.from(mcontext).inflate(
				R.layout.afum_tie_email_main, null);
		mainlayout.addView(mainView);
		mainlayout.setBackgroundResource(R.color.common_layout_bg);

		top_textview.setText(R.string.TieEmailActivity_title);

		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		leftButton.setOnClickListener(this);

		edit_pwd = (EditText)findViewById(R.id.afum_tie_email_main_pwd_edit);
		submit_btn = (Button) findViewById(R.id.afum_tie_email_main_submit_btn);
		submit_btn.setOnClickListener(this);

		edit_email = (AutoCompleteTextView) findViewById(R.id.afum_tie_email_main_email_edt);
		SpinnerListCursorAdpter adpter = UserManagerUtil.getInstance()
				.getCursorAdpter(mcontext, 0);
		// A threshold of 1 makes the cursor adapter's suggestions appear as soon as one character
		// is typed.
		edit_email.setThreshold(1);
		edit_email.setAdapter(adpter);
	}

	@Override
	protected void onResume() {
		super.onStaticResume(this, null);
		// Filling only an empty field keeps text the user already typed when the screen resumes; a
		// missing extra gives null here.
		if (edit_email.getText().length() == 0) {
			String email = getIntent().getStringExtra("Email");
			edit_email.setText(email);
		}
	}

	@Override
	protected void onPause() {
		super.onStaticPause(this, null);
	}

	@Override
	public void onClick(View v) {
		if (leftButton.equals(v)) {
			StatisticsUtil.UMStatistics(
					mcontext,
					getString(R.string.TieEmailActivity_statistic_module)
							+ getString(R.string.TieEmailActivity_btn_back));
			FinishActivity();

		} else if (submit_btn.equals(v)) {
			StatisticsUtil.UMStatistics(mcontext,
					getString(R.string.TieEmailActivity_statistic_module)
							+ getString(R.string.TieEmailActivity_btn_submit));
			String email = edit_email.getText().toString().trim();
			String _password = edit_pwd.getText().toString().trim();
			// Checks run in order, email format first and then a non-empty password, so only the
			// first failure is shown; the request starts only when both pass.
			if (!PatternUtil.getInstance().checkEmail(email)) {
				showInfoDialog(mcontext, getString(R.string.email_refer_info));
			} else if (TextUtils.isEmpty(_password)) {
				showInfoDialog(mcontext, getString(R.string.password_refer_info));
			} else {
				// A new task is built for each submit; the array order (email, password) must
				// match params[0] and params[1] in doInBackgroundDeal.
				TieEmailAsyncTask().execute(
						new String[] { email,_password });
			}

		}
	}

	private void showInfoDialog(Context mcontext, String content) {
		UserManageConstantDialog.showInfoDialog(
				mcontext,
				getString(R.string.TieEmailActivity_dialog_title),
				content);
	}

	private SelfAsyncTask TieEmailAsyncTask() {
		SelfAsyncTask sat = new SelfAsyncTask(mcontext, true);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {

			@Override
			public BaseObjectVO doInBackgroundDeal(String... params) {
				BaseObjectVO baseObject = null;
				String sessionkey = UserInfoShareprefrence.getInstance(
						mcontext).getLocalSessionKey();
				// Without a stored session key no request is made and the method returns null.
				if (sessionkey != null) {

					String email = params[0];
					String _password = params[1];

					UserInfoDataFromService gdfs = UserInfoDataFromService
							.getInstance(mcontext);

					String returnData = gdfs.TieEmailFromServcice(sessionkey,
							email,_password);

					// A null reply from the service also leaves baseObject null.
					if (returnData != null) {
						baseObject = ReturnDataUtil
								.getBaseObjectResult(returnData);
					}

				}

				return baseObject;
			}

			@Override
			public void onPostExecuteDeal(BaseObjectVO baseObject) {
				// On failure the server's reason is shown if it has one; otherwise nothing is
				// displayed and the screen stays open.
				if (!baseObject.isResultObj()) {
					if (baseObject.getReason() != null) {
						showInfoDialog(mcontext, baseObject.getReason());
					}
				} else {
					// On success the "reason" field of the returned object becomes the
					// confirmation text; with no object the screen closes directly, without
					// setting a result.
					String objStr = baseObject.getObj();
					if (objStr != null) {
						String resultData = JSONDataUtils.JSONDataToString(
								objStr, "reason");
						showEmailConfirmDialog(mcontext,resultData);
					} else {
						finish();
					}
				}

			}

			@Override
			public void onFinishedExecute() {

			}
		});
		return sat;
	}

	/**
	 * The dialog is shown first and then given its image and text; its upper button closes the
	 * screen without setting a result.
	 */
	public void showEmailConfirmDialog(Context mcontext,String refer) {
		PicReferDialog dialog = new PicReferDialog(mcontext, 1);
		dialog.show();
		dialog.setImageId(R.drawable.afum_send_mail_logo);
		dialog.setContent(refer);
		dialog.setDialogUpBtnOnClickListener(new AbsBaseDialog.DialogUpBtnOnClickListener() {

			@Override
			public void onButtonClick(View arg0) {
			    finish();

			}
		});
	}
	
	/**
	 * 结束页面
	 */
	private void FinishActivity() {
		// The result is set before finish so the caller receives RESULT_OK with the original
		// intent; the transition is applied after finish.
		this.setResult(RESULT_OK, homeIntent);
		this.finish();
		UserManageActTransUtilty.LeftPushInTrans(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 reacts only to the first press of a held back key; false is returned
		// for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			FinishActivity();
		}
		return false;
	}

}
