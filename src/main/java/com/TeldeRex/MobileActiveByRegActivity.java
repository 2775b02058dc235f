/*
 * Lets a user whose mobile account is not yet active finish activation by entering the SMS
 * verification code and a new password for the phone number passed in by the caller. The layout is
 * inflated into the base class container. The phone number is read from the launching intent on
 * each resume. Submit validates the inputs and then runs a SelfAsyncTask that sends phone, code
 * and password with the stored session key. The new user data is saved locally, and the page
 * closes with RESULT_OK. Leaving by the back button, the back key or success all go through
 * FinishActivity.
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
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.PatternUtil;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.AlvaTor.netdata.SelfAsyncTask;
import com.TeldeRex.Authority.UserManageConstantDialog;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.VO.UserInfoVO;
import com.TeldeRex.net.UserInfoDataFromService;
import com.TeldeRex.widgets.CountDownTimerButton.CountDownTimerButton;
import com.TeldeRex.widgets.CountDownTimerButton.VerificationInfo;

/**
 * 手机掉账号未激活，用户通过注册过程激活账号，设置密码
 */
public class MobileActiveByRegActivity  extends UserManageBaseActivity implements View.OnClickListener {

	/** 页面传输手机号码key */
	public static final String INTENT_MOBILE = "Mobile";

	private TextView telphoneText;
	private CountDownTimerButton checkingBtn;
	private Button submitBtn;
	private EditText testingpwdEdt;
	private EditText resetPwdEdt;
	private Context mcontext = null;
	/** 页面初始启动传递过来的匹配信息 */
	private Intent homeIntent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base class's onStaticCreate is called instead of super.onCreate. The mainlayout,
		// top_textview and leftButton used by initView are not declared here, so they are
		// inherited and must be ready before initView runs.
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(mcontext);
		View mainView = inflater.inflate(R.layout.afum_mobile_active_reg_main, null);
		// The page is added into the inherited container instead of being set with setContentView,
		// which is why the findViewById calls below can find its views.
		mainlayout.addView(mainView);
		mainlayout.setBackgroundResource(R.color.common_layout_bg);

		top_textview.setText(R.string.MobileActiveByRegActivity_title);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		leftButton.setOnClickListener(this);

		telphoneText = (TextView) findViewById(R.id.afum_mobile_active_reg_main_txt_telphone);
		checkingBtn = (CountDownTimerButton) findViewById(R.id.afum_mobile_active_reg_main_btn_checking);
		submitBtn = (Button) findViewById(R.id.afum_mobile_active_reg_main_submit_btn);
		submitBtn.setOnClickListener(this);
		testingpwdEdt = (EditText) findViewById(R.id.afum_mobile_active_reg_main_txt_testingpwd);
		resetPwdEdt = (EditText) findViewById(R.id.afum_mobile_active_reg_main_txt_pwd);

		// 获取验证码的前置事件判断（即接口调用之前必须满足的要求）
		checkingBtn.setOnTimerCountClickListener(new CountDownTimerButton.OnTimerCountClickListener() {

			@Override
			public VerificationInfo onClick(View v) {
				// The number sent for the code request is trimmed, while the submit path reads the
				// same label untrimmed.
				String telphone = telphoneText.getText().toString().trim();
				return new VerificationInfo(mcontext, telphone, VerificationInfo.VerificationType.UnRepeatVerification);
			}
		});
	}

	
	@Override
	protected void onResume() {
		super.onStaticResume(this, null);
		// The intent is re-read on every resume and kept, because FinishActivity hands this same
		// intent back as the result. The shown number comes only from the INTENT_MOBILE extra.
		homeIntent = getIntent();
		String mobile = homeIntent.getStringExtra(INTENT_MOBILE);
		telphoneText.setText(mobile);
	}

	@Override
	protected void onPause() {
		super.onStaticPause(this, null);
	}

	@Override
	public void onClick(View v) {
		
		// Both exits end in FinishActivity, so the caller gets RESULT_OK even when nothing was
		// submitted.
		if(leftButton.equals(v)) {
			FinishActivity();
		} else if(submitBtn.equals(v)) {
			String telphone = telphoneText.getText().toString();
			String verification = testingpwdEdt.getText().toString();
			String newPwd = resetPwdEdt.getText().toString();
			// An empty code stops before any request. The password is checked untrimmed, so
			// surrounding spaces count against checkPassword.
			if (verification == null || verification.length() == 0) {
				showAlert(mcontext,getString(R.string.checkpwd_refer_info));
				return;
			}
			if(!PatternUtil.getInstance().checkPassword(newPwd)) {
				showAlert(mcontext,getString(R.string.password_refer_info));
				return;
			}
			// The array order (phone, code, password) must match params[0], params[1] and
			// params[2] in doInBackgroundDeal.
			UpdatePwdToServiceAsyncTask(submitBtn).execute(new String[]{telphone,verification,newPwd});
		}
	}

	/**
	 * 提示弹窗
	 * 
	 * @param context
	 * @param message
	 */
	public void showAlert(Context context,String message) {
		UserManageConstantDialog.showInfoDialog(context, getString(R.string.MobileActiveByRegActivity_dialog_title), message);
	}

	/**
	 * 确认重设密码接口请求的后台连接
	 * 
	 * @param excuteView
	 * @return
	 */
	private SelfAsyncTask UpdatePwdToServiceAsyncTask(final Button excuteView) {
		// The submit button stays unclickable until onFinishedExecute turns it back on, which
		// blocks a second submit while a request is running.
		if (excuteView != null) {
			excuteView.setClickable(false);
		}
		SelfAsyncTask sat = new SelfAsyncTask(mcontext,true);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {

			@Override
			public BaseObjectVO doInBackgroundDeal(String... params) {
				// baseObject stays null when there is no stored session key or the service returns
				// null, and onPostExecuteDeal reports both as a network error.
				BaseObjectVO baseObject = null;
				UserInfoShareprefrence uishare = UserInfoShareprefrence.getInstance(mcontext);
				String sessionkey = uishare.getLocalSessionKey();
				if(sessionkey != null) {
					String mobilephone = params[0];
					String verification = params[1];
					String password = params[2];
					
					UserInfoDataFromService gdfs = UserInfoDataFromService.getInstance(mcontext);
					String returnData = gdfs.ConfirmationVerificationV2FromService(sessionkey, mobilephone, verification, password);
					if(returnData != null) {
						baseObject = ReturnDataUtil.getBaseObjectResult(returnData);
					}
				}
				return baseObject	;
			}

			@Override
			public void onPostExecuteDeal(BaseObjectVO baseObject) {
				if (baseObject == null) {
					Toast.makeText(mcontext, R.string.net_exception, Toast.LENGTH_SHORT).show();
				} else {
					// A failed result with a null reason shows nothing at all.
					if (!baseObject.isResultObj()) {
						if(baseObject.getReason() != null)
							showAlert(mcontext,baseObject.getReason());
					} else {
						String userdata =baseObject.getObj();
						// 把对应的数据保存在本地，并跳转页面
						UserInfoShareprefrence uiu = UserInfoShareprefrence.getInstance(mcontext);
						boolean flag =uiu.SaveUserInfo(userdata);
						if(flag){
							UserInfoVO userInfo =uiu.getUserInfo();
							// After a successful save, the new id and user name go to
							// AfterUserInfoChanged. The page closes only if that returns true;
							// otherwise it stays open with an error toast.
							boolean isSuccess = AfterUserInfoChanged(userInfo.getId(),uiu.getUserName());
							if (isSuccess) {
								FinishActivity();
							} else {
								Toast.makeText(mcontext,R.string.operate_error, Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(mcontext,R.string.operate_error, Toast.LENGTH_LONG).show();
						}
					}
				}
			}

			@Override
			public void onFinishedExecute() {
				// Runs whatever the outcome: the verification countdown is stopped so a new code
				// can be requested, and the submit button is re-enabled.
				checkingBtn.stopTimerCount(); 
				if (excuteView != null) {
					excuteView.setClickable(true);
				}
			}
		});
		return sat;
	}

	/**
	 * 退出当前页面
	 */
	private void FinishActivity(){
		// The result is set before finish() so the caller receives it, and the slide transition is
		// applied after finish().
		setResult(RESULT_OK, homeIntent);
		finish();
		UserManageActTransUtilty.LeftPushInTrans(MobileActiveByRegActivity.this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here so it takes the same path as the title bar back button.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			FinishActivity();
			return true;
		} else { 
			return super.onKeyDown(keyCode, event);
		}
	}

}
