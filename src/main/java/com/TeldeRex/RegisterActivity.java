/*
 * Collects a phone number, SMS verification code, password and optional invite code, checks them
 * in a fixed order, and submits them to the server in a background task. onCreate builds the view
 * and installs the preloaded database. onResume picks up an optional session-key descriptor from
 * the launching intent, which the background task uses to get a session key when none is stored
 * locally. On success the user data is saved, the second registration screen is started, a
 * completion broadcast is sent, and both the login screen and this one are closed. The field sat
 * holds the running task so onDestroy can cancel it.
 */
package com.TeldeRex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.IntentToCommonActUtil;
import com.AlvaTor.PatternUtil;
import com.AlvaTor.PhoneInfoUtils;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.AlvaTor.netdata.SelfAsyncTask;
import com.TeldeRex.Authority.UserManageConstantDialog;
import com.TeldeRex.OrmSqlite.InitDataDBSourse;
import com.TeldeRex.Static.ChannelStaticAfterRegisterAsyncTask;
import com.TeldeRex.Static.StatisticsUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.net.SessionKeyBuildInfoVO;
import com.TeldeRex.net.SessionKeyUtil;
import com.TeldeRex.net.UserInfoDataFromService;
import com.TeldeRex.widgets.CountDownTimerButton.CountDownTimerButton;
import com.TeldeRex.widgets.CountDownTimerButton.VerificationInfo;

/**
 * 注册页面
 *
 */
public class RegisterActivity extends UserManageBaseActivity implements
		View.OnClickListener {

	/**
	 * Set to this in onCreate and used as the context everywhere, including inside the task
	 * callbacks.
	 */
	public Context mcontext = null;
	private EditText telphoneView = null;
	private EditText passwordView = null;
	private EditText testingView = null;
	private EditText inviteCodeView = null;
	private CountDownTimerButton testingBtn = null;
	private ImageView cb_service = null;
	private TextView toservice_view = null;
	private TextView error_testpwd_text = null;
	private Button registerBtn = null;
	/**
	 * Starts true, so the agreement checkbox begins selected; the checkbox click flips it, and
	 * submission is blocked while it is false.
	 */
	private boolean acceptservice = true;

	/**
	 * These values are read from the inputs again on every code request, SMS-link click and
	 * register attempt, so they hold the latest attempt.
	 */
	private String telphone = null;
	private String testingNum = null;
	private String password = null;
	private String inviteCode;

	/**
	 * Read in onResume for the session-key descriptor, and handed back unchanged as the result in
	 * FinishActivity.
	 */
	private Intent homeIntent = null;// 界面传值
	/**
	 * Null unless the launching intent carries "sessionKeyInfo"; if it is null and no session key
	 * is stored locally, the task sends no request.
	 */
	private SessionKeyBuildInfoVO sessionKeyInfo = null;
	private PatternUtil pu = PatternUtil.getInstance();
	/**
	 * Replaced on each submission; null until the first one.
	 */
	SelfAsyncTask sat;
	private LinearLayout inviteLayout;// 邀请码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView uses the inherited mainlayout, top_textview and leftButton, so this base setup
		// call must come before it.
		super.onStaticCreate(savedInstanceState, this);

		mcontext = this;
		homeIntent = getIntent();
		initView();

		// 安装预加载数据库
		InitDataDBSourse ids = new InitDataDBSourse(mcontext);
		ids.InstallDatabase();// 数据加载到手机中
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		// Inflated with a null root, so the layout's own root parameters are not applied; addView
		// gives it default parameters.
		View mainView = LayoutInflater.from(mcontext).inflate(
				R.layout.afum_register_main, null);
		mainlayout.addView(mainView);
		mainlayout.setBackgroundResource(R.color.common_layout_bg);
		// 界面上的内容
		top_textview.setText(R.string.RegisterActivity_title_new);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		leftButton.setOnClickListener(this);

		telphoneView = (EditText) findViewById(R.id.register_main_txt_telphone);
		telphoneView.setFocusable(true);
		telphoneView.setFocusableInTouchMode(true);
		telphoneView.requestFocus();

		testingBtn = (CountDownTimerButton) findViewById(R.id.register_main_btn_checking);
		testingBtn
				.setOnTimerCountClickListener(new CountDownTimerButton.OnTimerCountClickListener() {

					@Override
					public VerificationInfo onClick(View v) {
						VerificationInfo verificationInfo = null;
						telphone = telphoneView.getText().toString().trim();
						if (!pu.checkTelPhone2(telphone)) {
							editTextRequestFocus(telphoneView);
							showAlert(mcontext,
									getString(R.string.telphone_refer_info));
						} else {
							verificationInfo = new VerificationInfo(
									mcontext,
									telphone,
									VerificationInfo.VerificationType.UnRepeatVerificationV2_REG);
						}
						return verificationInfo;
					}
				});

		// 点击文本按钮

		error_testpwd_text = (TextView) findViewById(R.id.afum_register_main_error_testpwd_text);
		// Wraps the layout-supplied text in <u> tags via Html.fromHtml so the link renders
		// underlined.
		error_testpwd_text.setText(Html.fromHtml("<u>"
				+ error_testpwd_text.getText() + "</u>"));
		error_testpwd_text.setOnClickListener(this);

		testingView = (EditText) findViewById(R.id.register_main_txt_testingpwd);
		passwordView = (EditText) findViewById(R.id.register_main_txt_pwd);

		toservice_view = (TextView) findViewById(R.id.register_main_txt_toservice);
		toservice_view.setOnClickListener(this);

		// 密码框的完成并注册
		passwordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;
				// Only the IME Done action starts registration and consumes the event; other
				// actions return false and get the default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					onRegisterBtnEvent();
					flag = true;
				}

				return flag;
			}
		});

		inviteLayout = (LinearLayout) findViewById(R.id.afum_register_main_invitelayout);

		// The invite row is shown only when the version code is above 36. When it is hidden, the
		// invite field stays empty and passes the length check.
		if (PhoneInfoUtils.getInstance(this).getVersionCode() > 36) {

			inviteLayout.setVisibility(View.VISIBLE);
		} else {
			inviteLayout.setVisibility(View.GONE);// 隐藏
		}
		inviteCodeView = (EditText) findViewById(R.id.register_main_txt_invitecode);
		registerBtn = (Button) findViewById(R.id.register_main_btn_register);
		registerBtn.setOnClickListener(this);
		cb_service = (ImageView) findViewById(R.id.register_main_checkbox_service);
		cb_service.setSelected(acceptservice);
		cb_service.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				acceptservice = !acceptservice;
				cb_service.setSelected(acceptservice);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view; the four branches match the four views that registered
		// this class as their listener.
		if (leftButton.equals(v)) {

			FinishActivity();

		} else if (error_testpwd_text.equals(v)) {

			// The SMS link needs only a valid phone number, which it passes to
			// SMSVerifyRegisterActivity as the "mobile" extra.
			telphone = telphoneView.getText().toString().trim();
			if (!pu.checkTelPhone2(telphone)) {
				showAlert(mcontext, getString(R.string.telphone_refer_info));
			} else {
				Intent intent = new Intent();
				intent.setClass(mcontext, SMSVerifyRegisterActivity.class);
				intent.putExtra("mobile", telphone);
				startActivity(intent);
				UserManageActTransUtilty.RightPushInTrans(this);
			}

		} else if (toservice_view.equals(v)) {

			IntentToCommonActUtil.IntentToURLBrowerByTitleAct(this,
					getString(R.string.RegisterActivity_privacy_info),
					"http://wireless.example/static/public/ad/privacy.html?", null);

		} else if (registerBtn.equals(v)) {

			onRegisterBtnEvent();
		}

	}

	/**
	 * 点击注册按钮
	 */
	private void onRegisterBtnEvent() {
		// The statistics event is recorded before validation, so every press is counted, including
		// rejected ones.
		StatisticsUtil.UMStatistics(mcontext,
				getString(R.string.RegisterActivity_btn_save));
		telphone = telphoneView.getText().toString().trim();
		testingNum = testingView.getText().toString().trim();
		password = passwordView.getText().toString().trim();
		inviteCode = inviteCodeView.getText().toString().trim();
		// Checks run in the order phone, code, password, invite code, agreement. The first failure
		// alerts and stops; the first three also focus their field.
		if (!pu.checkTelPhone2(telphone)) {
			editTextRequestFocus(telphoneView);
			showAlert(mcontext, getString(R.string.telphone_refer_info));
		} else {
			if (testingNum == null || testingNum.length() == 0) {
				editTextRequestFocus(testingView);
				showAlert(mcontext, getString(R.string.checkpwd_refer_info));
			} else {
				if (!pu.checkPassword(password)) {
					editTextRequestFocus(passwordView);
					showAlert(mcontext, getString(R.string.password_refer_info));

				} else {
					// The invite code is optional and an empty one passes. A non-empty code
					// shorter than 6 characters, e.g. "ABC12", is rejected, and no upper length is
					// checked.
					if (!TextUtils.isEmpty(inviteCode)
							&& inviteCode.length() < 6) {
						showAlert(
								mcontext,
								getString(R.string.RegisterActivity_service_invitecodelengtherror));
					} else {
						if (!acceptservice) {
							showAlert(mcontext,
									getString(R.string.RegisterActivity_service_info));
						} else {
							// Params are phone, password, code, "1" as the subscribe flag, and
							// invite code. The background step reads indexes 0–3; the invite code
							// reaches RegisterSecondActivity through the field inviteCode.
							SubmitUserInfoToServiceAsyncTask(registerBtn)
									.execute(
											new String[] { telphone, password,
													testingNum, "1", inviteCode });
						}
					}
				}
			}
		}
	}

	/**
	 * editText 获取焦点
	 * 
	 * @param editText
	 */
	private void editTextRequestFocus(EditText editText) {
		// A view must be focusable for requestFocus to succeed, so both flags are set first.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
	}

	@Override
	protected void onResume() {
		super.onStaticResume(this, null);
		// Re-read on every resume; if the extra is absent, any earlier value is kept.
		if (homeIntent.hasExtra("sessionKeyInfo")) {
			sessionKeyInfo = (SessionKeyBuildInfoVO) homeIntent
					.getSerializableExtra("sessionKeyInfo");
		}

	}

	@Override
	protected void onPause() {
		super.onStaticPause(this, null);

	}

	/**
	 * 弹框提示
	 * 
	 * @param context
	 * @param msg
	 */

	public void showAlert(Context context, String msg) {
		UserManageConstantDialog
				.showInfoDialog(
						context,
						getString(R.string.RegisterActivity_dialog_title),
						msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back goes through FinishActivity so the result and the left transition match the nav
		// button, and it returns true to consume the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			FinishActivity();
			flag = true;

		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sat != null) {
			sat.cancel(true);
		}
	}

	/**
	 * 提交数据到服务上
	 * 
	 * @param excuteView
	 */
	private SelfAsyncTask SubmitUserInfoToServiceAsyncTask(
			final Button excuteView) {
		// Taps on the register button are disabled until onFinishedExecute makes it clickable
		// again.
		if (excuteView != null) {
			excuteView.setClickable(false);
		}
		sat = new SelfAsyncTask(mcontext, true);

		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {

			@Override
			public BaseObjectVO doInBackgroundDeal(String... params) {

				BaseObjectVO baseObject = null;

				String sessionkey = UserInfoShareprefrence.getInstance(
						RegisterActivity.this).getLocalSessionKey();
				// The stored key is tried first. Only when it is missing and a descriptor was
				// passed in does the code fetch key data from the server and extract the key with
				// the descriptor's AES key.
				if (sessionkey == null && sessionKeyInfo != null) {// 证明什么都没做或者信息的失效了
					SessionKeyUtil sessionKeyUtil = new SessionKeyUtil();
					String deviceInfo = sessionKeyUtil.sessionkeyNeedInfo(
							RegisterActivity.this, sessionKeyInfo);

					String sessionkeyData = UserInfoDataFromService
							.getInstance(RegisterActivity.this)
							.getSessionKeyFromService(null, deviceInfo,
									sessionKeyInfo.getAppVersionName());

					if (sessionkeyData != null) {
						sessionkey = new SessionKeyUtil().getsessionKeyFromData(
								sessionkeyData, sessionKeyInfo.getAesKey());

					}
				}
				// Without a session key, no registration request is made and null is returned.
				if (sessionkey != null) {
					String mobilephone = params[0];
					String password = params[1];
					String verification = params[2];
					String subscribeNews = params[3];
					UserInfoDataFromService gdfs = UserInfoDataFromService
							.getInstance(RegisterActivity.this.mcontext);

					String returnData = gdfs.SubmitUserInfoToService(
							sessionkey, mobilephone, password, verification,
							subscribeNews, null);
					// A null response leaves baseObject null.
					if (returnData != null) {
						baseObject = ReturnDataUtil
								.getBaseObjectResult(returnData);
					}

				}

				return baseObject;
			}

			@Override
			public void onPostExecuteDeal(BaseObjectVO baseObject) {

				// The countdown is stopped for every result, so a new code can be requested.
				testingBtn.stopTimerCount();
				// On failure the server's reason, if any, is shown and the user stays on this
				// screen.
				if (!baseObject.isResultObj()) {
					if (baseObject.getReason() != null) {
						showAlert(mcontext, baseObject.getReason());
					}

				} else {
					// 首次下载
					UserInfoShareprefrence.getInstance(RegisterActivity.this)
							.setFirstDownloader(true);// 默认都设置为true

					// 渠道统计信息
					new ChannelStaticAfterRegisterAsyncTask(
							RegisterActivity.this.mcontext).execute();

					String userData = baseObject.getObj();// 从服务器端返回的用户数据
					UserInfoShareprefrence uiu = UserInfoShareprefrence
							.getInstance(mcontext);
					// SaveUserInfo's result decides the next step: true moves on, false only shows
					// a toast.
					boolean flag = uiu.SaveUserInfo(userData);
					if (flag) {

						// In order, the success path starts RegisterSecondActivity with the invite
						// code, broadcasts registration completion, plays the transition, closes
						// LoginActivity and finishes this screen.
						Intent intent = new Intent();
						intent.putExtra("inviteCode_key", inviteCode);
						intent.setClass(mcontext, RegisterSecondActivity.class);
						startActivity(intent);
						Intent lbIntent = new Intent();
						lbIntent.setAction("com.TeldeRex.registcompletion");
						RegisterActivity.this.sendBroadcast(lbIntent);
						UserManageActTransUtilty
								.RightPushInTrans(RegisterActivity.this);
						CloseActivityClass
								.closeActivityBySimpleName(LoginActivity.class
										.getSimpleName());
						finish();

					} else {
						Toast.makeText(mcontext, R.string.operate_error,
								Toast.LENGTH_SHORT).show();
					}

				}
			}

			@Override
			public void onFinishedExecute() {

				// Runs after the task ends and makes the register button clickable again.
				if (excuteView != null) {
					excuteView.setClickable(true);
				}
			}
		});
		return sat;
	}

	private void FinishActivity() {

		// Every exit through here, back key included, returns RESULT_OK with the launching intent;
		// the transition is applied after finish.
		setResult(RESULT_OK, homeIntent);
		finish();
		UserManageActTransUtilty.LeftPushInTrans(this);
	}
}
