/*
 * Confirms the account's mobile number with a verification code. The number comes from the
 * UserInfoVO intent extra, and the countdown button requests a code for it only when it passes
 * checkTelPhone2. Submit sends the number and the typed code to the service with the stored
 * session key. On success the returned user data is saved, the mobile becomes the remembered
 * account, AfterUserInfoChanged runs and the screen finishes with RESULT_OK; failures show the
 * server's reason or an error toast.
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
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.PatternUtil;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.AlvaTor.netdata.SelfAsyncTask;
import com.TeldeRex.Authority.UserManageConstantDialog;
import com.TeldeRex.Util.AccountShare;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.VO.UserInfoVO;
import com.TeldeRex.net.UserInfoDataFromService;
import com.TeldeRex.widgets.CountDownTimerButton.CountDownTimerButton;
import com.TeldeRex.widgets.CountDownTimerButton.VerificationInfo;

/**
 * 登录手机激活/验证Activity
 *
 */
public class MobileActiveByLoginActivity extends UserManageBaseActivity implements View.OnClickListener {
	
	private Context mcontext = null;
	private Intent homeIntent = null;
	private TextView telphoneText;
	private CountDownTimerButton checkingBtn;
	private EditText testingpwd;
	private Button submitBtn;
	
	/**
	 * Intent extra keys; the UserInfoVO under INTENT_USERINFO supplies the phone number shown in
	 * onResume.
	 */
	public static final String INTENT_USERINFO="UserInfoVO";
	public static final String INTENT_REFERINFO="referInfo";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);

		mcontext = this;
		initView();
	}
	
	private void initView(){
		View mainView = LayoutInflater.from(mcontext).inflate(R.layout.afum_mobile_active_login_main, null);
		mainlayout.addView(mainView);
		mainlayout.setBackgroundResource(R.color.common_layout_bg);
		
		top_textview.setText(R.string.MobileActiveByLoginActivity_title);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		leftButton.setOnClickListener(this);
		
		telphoneText= (TextView)findViewById(R.id.afum_mobile_active_login_main_txt_telphone);
		checkingBtn = (CountDownTimerButton)findViewById(R.id.afum_mobile_active_login_main_btn_checking);
		submitBtn= (Button)findViewById(R.id.afum_mobile_active_login_main_submit_btn);
		submitBtn.setOnClickListener(this);
		testingpwd= (EditText)findViewById(R.id.afum_mobile_active_login_main_txt_testingpwd);
		
		checkingBtn.setOnTimerCountClickListener(new CountDownTimerButton.OnTimerCountClickListener(){
			@Override
			public VerificationInfo onClick(View v){
				// After an alert, returns null when the displayed number fails checkTelPhone2;
				// otherwise returns a VerificationInfo for that number.
				VerificationInfo verificationInfo = null;
				String telphone = telphoneText.getText().toString().trim();
				if(!PatternUtil.getInstance().checkTelPhone2(telphone)){
					showAlert(mcontext,getString(R.string.telphone_refer_info));
				}else{
					verificationInfo = new VerificationInfo(mcontext, telphone,VerificationInfo.VerificationType.UnRepeatVerification);//通过实例化VerificationInfo,构造验证的类型和目标，构造好的验证信息返回给CountDownTimerButton button显示
				}
				return verificationInfo;
			}
			
		});
	}
	
	@Override
	protected void onResume() {
		super.onStaticResume(this, null);
		
		homeIntent = getIntent();
		
		// Fills the number only while the view is empty, so it is taken from the intent once; a
		// missing extra or an empty mobile leaves it blank.
		if(telphoneText!=null&&telphoneText.getText().length()==0){
			UserInfoVO userInfo=(UserInfoVO) homeIntent.getSerializableExtra(INTENT_USERINFO);
			if(userInfo!=null&&!TextUtils.isEmpty(userInfo.getMobile()))
				telphoneText.setText(userInfo.getMobile());
		}
	}
	
	@Override
	protected void onPause() {

		super.onStaticPause(this,null);
	}

	@Override
	public void onClick(View v) {
		if(leftButton.equals(v))
			FinishActivity();
		else if(submitBtn.equals(v)){
			String telphone = telphoneText.getText().toString();
			String verification=testingpwd.getText().toString();
			// Only the code is checked here; the number is sent as displayed, untrimmed.
			if(verification==null||verification.length()==0){
				showAlert(mcontext, getString(R.string.checkpwd_refer_info));
				return;
			}
			// The argument order matters: doInBackgroundDeal reads the phone from params[0] and the
			// code from params[1].
			UpdatePwdToServiceAsyncTask(submitBtn).execute(telphone,verification);
		}
	}
	/*
	 * 信息暗示警告
	 */
	public void showAlert(Context context,String message) {
		UserManageConstantDialog.showInfoDialog(context, getString(R.string.MobileActiveByLoginActivity_dialog_title), message);
	}
	/**
	 * 提交手机验证码Service
	 * @param excuteView
	 * @return
	 */
	private SelfAsyncTask UpdatePwdToServiceAsyncTask(final Button excuteView) {
		
		// Disables the submit button until onFinishedExecute re-enables it, so a second submit
		// cannot start while one is pending.
		if(excuteView!=null)
			excuteView.setClickable(false);
		
		SelfAsyncTask sat=new SelfAsyncTask(mcontext, true);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {
			
			@Override
			public BaseObjectVO doInBackgroundDeal(String... params) {
				BaseObjectVO baseObject = null;
				String returnData = null;
				// Without a stored session key no request is made and null is returned, which is
				// shown as a network error.
				String sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
				if (sessionkey != null) {
					String mobilephone = params[0];
					String verification = params[1];
					UserInfoDataFromService gdfs = UserInfoDataFromService.getInstance(mcontext);
					returnData = gdfs.ConfirmationVerificationV2FromService(sessionkey,mobilephone,verification,null);
				
					if (returnData != null) {
						baseObject = ReturnDataUtil.getBaseObjectResult(returnData);
					}
				}
				return baseObject;
			}
			
			@Override
			public void onPostExecuteDeal(BaseObjectVO baseObject) {
				if (baseObject == null) {
					Toast.makeText(mcontext, R.string.net_exception, Toast.LENGTH_SHORT).show();
				} else {
					if (!baseObject.isResultObj()) {//判断登录验证信息状态
						if(baseObject.getReason() != null){
							showAlert(mcontext, baseObject.getReason());
						}
					} else {
						String userdata = baseObject.getObj();
						UserInfoShareprefrence uiu = UserInfoShareprefrence.getInstance(mcontext);
						// SaveUserInfo takes the raw data string, unlike the parsed object saved
						// at login; the stored info is then read back with getUserInfo.
						boolean flag = uiu.SaveUserInfo(userdata);
						if (flag) {
							UserInfoVO userInfo = uiu.getUserInfo();
							// The verified mobile becomes the remembered account, which the login
							// screen prefills.
							AccountShare.getInstance(mcontext).setAccount(userInfo.getMobile());
							boolean isSuccess = AfterUserInfoChanged(userInfo.getId(), uiu.getUserName());
							if(isSuccess)
								FinishActivity();	
							else
								Toast.makeText(mcontext,R.string.operate_error, Toast.LENGTH_LONG).show();
						} else
							Toast.makeText(mcontext,R.string.operate_error, Toast.LENGTH_LONG).show();
					}
				}
			}
			
			@Override
			public void onFinishedExecute() {
				// Stops the countdown whatever the outcome, then re-enables submit.
				checkingBtn.stopTimerCount();
				if(excuteView!=null)
					excuteView.setClickable(true);
			}
		});
		return sat;
	}
	
	private void FinishActivity(){
		// Returns homeIntent as result data, which onResume sets.
		setResult(RESULT_OK,homeIntent);
		this.finish();
		UserManageActTransUtilty.LeftPushInTrans(MobileActiveByLoginActivity.this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back finishes with RESULT_OK through FinishActivity and consumes the key; other keys get
		// the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK) {
			FinishActivity();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

}
