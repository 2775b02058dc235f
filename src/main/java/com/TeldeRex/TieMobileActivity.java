/*
 * Screen that binds a mobile number to the signed-in account, using a verification code requested
 * through a countdown button and a password. onResume fills the number from the intent and decides
 * whether the password row is shown: when the "fromLogin" extra equals "fromLogin", the row stays
 * hidden and the password comes from the intent instead. onClick checks the number, the code and,
 * only while the row is visible, the password. It then sends all three with the stored session key
 * in a background task. A successful reply may show a toast and always closes the screen.
 */
package com.TeldeRex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.AlvaTor.JSONDataUtils;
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

/**
 * 绑定手机页面
 */
public class TieMobileActivity extends UserManageBaseActivity implements View.OnClickListener {
	
	/**
	 * These are the intent extra keys; INTENT_FROM_LOGIN is also the value the extra must hold to
	 * count as coming from login.
	 */
	public static final String INTENT_FROM_LOGIN = "fromLogin";
	public static final String INTENT_MOBILE = "Mobile";
	public static final String INTENT_PWD = "password";
	private Context mcontext;
	private Intent homeIntent;

	private Button submit_btn;
	private EditText et_mobile; // 手机
	private EditText et_testingpwd;// 验证码
	private CountDownTimerButton btn_checking;
	private LinearLayout pwdLayout; // 密码布局
	private EditText et_pwd;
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
	 * 初始化
	 */
	private void initView() {
		View mainView = LayoutInflater.from(mcontext).inflate(
				R.layout.afum_tie_mobile_main, null);
		mainlayout.addView(mainView);
		mainlayout.setBackgroundResource(R.color.common_layout_bg);

		top_textview.setText(R.string.TieMobileActivity_title);

		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		leftButton.setOnClickListener(this);

		submit_btn = (Button) findViewById(R.id.afum_tie_mobile_main_btn_submit);
		submit_btn.setOnClickListener(this);
		
		et_mobile = (EditText) findViewById(R.id.afum_tie_mobile_main_txt_telphone);
		
		btn_checking = (CountDownTimerButton) findViewById(R.id.afum_tie_mobile_main_btn_checking);
		et_testingpwd = (EditText) findViewById(R.id.afum_tie_mobile_main_txt_testingpwd);
		
		pwdLayout = (LinearLayout)findViewById(R.id.afum_tie_mobile_main_pwd_layout);
		// The row starts hidden; onResume sets its final visibility.
		pwdLayout.setVisibility(View.GONE);
		et_pwd = (EditText)findViewById(R.id.afum_tie_mobile_main_edit_pwd);
		
		// The countdown button gets its request data from this listener: an invalid number shows a
		// dialog and returns null, a valid one returns an info built from the number with the
		// UnRepeatVerification type.
		btn_checking.setOnTimerCountClickListener(new CountDownTimerButton.OnTimerCountClickListener() {

            @Override
            public VerificationInfo onClick(View v) {
                VerificationInfo info = null;
                String mobile = et_mobile.getText().toString().trim();
                if (!PatternUtil.getInstance().checkTelPhone2(mobile)) {
                    showInfoDialog(mcontext, getString(R.string.telphone_refer_info));
                } else {
                    info = new VerificationInfo(mcontext,mobile, VerificationInfo.VerificationType.UnRepeatVerification);
                }
                return info;
            }
        });
	}

	@Override
	protected void onResume() {
		super.onStaticResume(this, null);
		Intent intent = this.getIntent();
		// Only a blank field is filled, so a number the user typed survives resuming.
		if (et_mobile != null && et_mobile.getText().toString().trim().length() == 0) {
			String mobile = intent.getStringExtra(INTENT_MOBILE);
			et_mobile.setText(mobile);
		}
		String intentSource = intent.getStringExtra(INTENT_FROM_LOGIN);
		// Example: with fromLogin="fromLogin" and password="abc", et_pwd gets "abc" and the row
		// stays hidden; any other or missing value shows the row and leaves et_pwd as typed.
		if(intentSource != null && intentSource.equals(INTENT_FROM_LOGIN))
		{
			et_pwd.setText(intent.getStringExtra(INTENT_PWD));
			pwdLayout.setVisibility(View.GONE);
		}
		else
		    pwdLayout.setVisibility(View.VISIBLE);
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
					getString(R.string.TieMobileActivity_statistic_module)
							+ getString(R.string.TieMobileActivity_btn_back));
			FinishActivity();

		} else if (submit_btn.equals(v)) {
			StatisticsUtil.UMStatistics(mcontext,
					getString(R.string.TieMobileActivity_statistic_module)
							+ getString(R.string.TieMobileActivity_btn_submit));
			String mobile = et_mobile.getText().toString().trim();
			String checkpwd = et_testingpwd.getText().toString().trim();
			String password = et_pwd.getText().toString().trim();
			// Checks run in order and stop at the first failure; the password is required only
			// when its row is visible, so a hidden row sends the intent's password even if it is
			// empty.
			if (!PatternUtil.getInstance().checkTelPhone2(mobile)) {
				showInfoDialog(mcontext, getString(R.string.telphone_refer_info));
			} else if (TextUtils.isEmpty(checkpwd)) {
				showInfoDialog(mcontext, getString(R.string.checkpwd_refer_info));
			} 
			else if(pwdLayout.getVisibility()==View.VISIBLE && TextUtils.isEmpty(password))
			{
			    showInfoDialog(mcontext, getString(R.string.password_refer_info));
			}
			else {
				// The array order (mobile, code, password) must match params[0] to params[2] in
				// doInBackgroundDeal.
				TieMobileAsyncTask().execute(
						new String[] { mobile,checkpwd, password });
			}

		}
	}

	private void showInfoDialog(Context mcontext, String content) {
		UserManageConstantDialog.showInfoDialog(
				mcontext,
				getString(R.string.TieMobileActivity_dialog_title),
				content);
	}

	private SelfAsyncTask TieMobileAsyncTask() {
		SelfAsyncTask sat = new SelfAsyncTask(mcontext, true);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {

			@Override
			public BaseObjectVO doInBackgroundDeal(String... params) {
				BaseObjectVO baseObject = null;
				String sessionkey = UserInfoShareprefrence.getInstance(
						mcontext).getLocalSessionKey();
				// Without a stored session key no request is made and null is returned; a null
				// reply likewise leaves baseObject null.
				if (sessionkey != null) {

					String mobilephone = params[0];
					String verification = params[1];
					String password = params[2];

					UserInfoDataFromService gdfs = UserInfoDataFromService
							.getInstance(mcontext);

					String returnData = gdfs.TieMobileFromServcice(sessionkey,
							mobilephone, verification,password);

					if (returnData != null) {
						baseObject = ReturnDataUtil
								.getBaseObjectResult(returnData);
					}

				}

				return baseObject;
			}

			@Override
			public void onPostExecuteDeal(BaseObjectVO baseObject) {
				// On failure the server's reason is shown if present, and the screen stays open
				// for another try.
				if (!baseObject.isResultObj()) {
					if (baseObject.getReason() != null) {
						showInfoDialog(mcontext, baseObject.getReason());
					}
				} else {
					String objStr = baseObject.getObj();
					// On success the screen always closes without setting a result; a non-empty
					// object only adds a short toast with its "reason" field.
					if (!TextUtils.isEmpty(objStr)) { 
					    String successResult = JSONDataUtils.JSONDataToString(objStr, "reason");
                        Toast.makeText(mcontext, successResult, Toast.LENGTH_SHORT).show();
					}
					finish();
				}

			}

			@Override
			public void onFinishedExecute() {

			}
		});
		return sat;
	}

	/**
	 * 结束页面
	 */
	private void FinishActivity() {
		// The result is set before finish so the caller gets RESULT_OK with the launching intent;
		// the slide transition follows finish.
		this.setResult(RESULT_OK, homeIntent);
		this.finish();
		UserManageActTransUtilty.LeftPushInTrans(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the back key closes the screen; false is returned for every key,
		// so the event is never reported as handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			FinishActivity();
		}
		return false;
	}

}
