/*
 * Drives the sign-in screen: it fills the account field from the launching intent or the stored
 * account, requires a non-empty account and password, and runs a background task that obtains a
 * session key and sends the credentials to the service. A successful reply is parsed into a
 * UserInfoVO and saved, the account is remembered, a login broadcast is sent, and
 * LoginUserRoleAuthority may route the user to a follow-up screen before the activity finishes. A
 * rejected reply that still carries user data goes to CheckAccountType, which may open a mobile or
 * email activation screen. The session key build info arrives as an intent extra read in onResume
 * and is used both to fetch a key and to open the register screen.
 */
package com.TeldeRex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.PatternUtil;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.AlvaTor.netdata.SelfAsyncTask;
import com.TeldeRex.Authority.UserManageConstantDialog;
import com.TeldeRex.Authority.UserRoleAuthority;
import com.TeldeRex.Static.StatisticsUtil;
import com.TeldeRex.Util.AccountShare;
import com.TeldeRex.Util.IntentToUserManageActUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.VO.UserInfoVO;
import com.TeldeRex.net.SessionKeyBuildInfoVO;
import com.TeldeRex.net.SessionKeyUtil;
import com.TeldeRex.net.UserInfoDataFromService;

/**
 * 登錄Activity
 */
public class LoginActivity extends UserManageBaseActivity implements View.OnClickListener {
	
	private Context mcontext = null;
	private Button btnLogin;
	private TextView btnRegiste;
	private TextView forgetPwd_view;
	private EditText txtUsername, txtPassword;
	/**
	 * Hold the last values read from the fields, by onLoginEvent or by the forgot-password click.
	 */
	private String _username, _password;
	
	/**
	 * Set in onResume from getIntent() and handed back as the result data in FinishActivity.
	 */
	private Intent homeIntent;
	
	/**
	 * Action of the broadcast sent only after the user info is saved and AfterUserInfoChanged
	 * succeeds.
	 */
	public static final String LoginBroadCast_Action="com.Aprocotforest.LoginAction";
	/**
	 * Intent extra key for an account to prefill; in onResume it takes priority over the stored
	 * account.
	 */
	public static final String LOGIN_ACCOUNT="loginAccount";
	/**
	 * Read in onResume from the "sessionKeyInfo" extra; if the extra is absent it stays null, and
	 * login can then only use an already stored session key.
	 */
	private SessionKeyBuildInfoVO sessionKeyInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Base-class setup runs before initView, which relies on the inherited mainlayout,
		// top_textview and leftButton.
		super.onStaticCreate(savedInstanceState, this);
		
		mcontext = this;
		
		initView();
	}
	
	private void initView(){
		
		View mainView = LayoutInflater.from(mcontext).inflate(R.layout.afum_login_main, null);
		mainlayout.addView(mainView);
		mainlayout.setBackgroundResource(R.color.common_layout_bg);
		
		top_textview.setText(R.string.LoginActivity_title);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		leftButton.setOnClickListener(this);
		
		txtUsername = (EditText)findViewById(R.id.login_main_username_edt);
		txtPassword = (EditText)findViewById(R.id.login_main_pwd_edt);
		btnLogin = (Button)findViewById(R.id.login_main_login_btn);
		btnRegiste = (TextView)findViewById(R.id.login_main_registe_btn);
		forgetPwd_view=(TextView)findViewById(R.id.login_main_forgetpwd_btn);
		
		// Pressing the keyboard's Done action on the password field submits the same way as the
		// login button; other actions return false, so the default handling still applies.
		txtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
            @Override  
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
                boolean res=false;
            	if(actionId==EditorInfo.IME_ACTION_DONE){
            		onLoginEvent();
            		res=true;
            	}
            	return res;
            }  
        });
		
		btnLogin.setOnClickListener(this);
		btnRegiste.setOnClickListener(this);
		forgetPwd_view.setOnClickListener(this);
		
	}
	
	/**
	 * Makes the field focusable in both modes before requesting focus, since requestFocus has no
	 * effect on a view that cannot take focus.
	 */
	private void editTextRequestFocus(EditText editText){
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
	}
	
	@Override
	protected void onResume() {
		super.onStaticResume(this,null);
		
		homeIntent = getIntent();
		
		// The account is filled only when the field is empty, so text typed before the activity
		// paused is kept on resume.
		if(txtUsername.getText().toString().trim().length()==0){
			if(homeIntent.hasExtra(LOGIN_ACCOUNT)){
				String account=homeIntent.getStringExtra(LOGIN_ACCOUNT);
				txtUsername.setText(account);
			}else{
				txtUsername.setText(AccountShare.getInstance(mcontext).getAccount());
			}
		}
		
		// Focus goes to the account field while it is empty, and otherwise to the password field.
		if(TextUtils.isEmpty(txtUsername.getText().toString())){
			editTextRequestFocus(txtUsername);
		}else{
			editTextRequestFocus(txtPassword);
		}
		
		if(homeIntent.hasExtra("sessionKeyInfo"))
			sessionKeyInfo=(SessionKeyBuildInfoVO) homeIntent.getSerializableExtra("sessionKeyInfo");
		
	}
	
	@Override
	public void onClick(View v) {
		
		// Every branch except login records a statistics event here; login records its event in
		// onLoginEvent.
		if(leftButton.equals(v)){
			StatisticsUtil.UMStatistics(mcontext, "登录"+getString(R.string.LoginActivity_btn_back));
			FinishActivity();
		} else if(btnLogin.equals(v)){
			onLoginEvent();
		} else if(btnRegiste.equals(v)){
			StatisticsUtil.UMStatistics(mcontext, getString(R.string.LoginActivity_btn_register));
			IntentToUserManageActUtil.IntentToRegisterAct(LoginActivity.this, sessionKeyInfo);		
			UserManageActTransUtilty.RightPushInTrans(LoginActivity.this);
		} else if(forgetPwd_view.equals(v)){
			StatisticsUtil.UMStatistics(mcontext, getString(R.string.LoginActivity_btn_forgetpwd));
			// The current account text, possibly empty, is passed to FindPwdActivity under the
			// extra "account".
			_username = txtUsername.getText().toString();
			Intent intent = new Intent();
			intent.setClass(mcontext, FindPwdActivity.class);
			intent.putExtra("account",_username);
			mcontext.startActivity(intent);
			UserManageActTransUtilty.RightPushInTrans(LoginActivity.this);
		}
	}

	/**
	 * Checks the account first and then the password; the first empty one gets focus and an alert.
	 * The task starts only when both are non-empty, and whitespace-only values pass because they
	 * are not trimmed.
	 */
	private void onLoginEvent(){
		StatisticsUtil.UMStatistics(mcontext, getString(R.string.LoginActivity_btn_login));
		_username = txtUsername.getText().toString();
		_password = txtPassword.getText().toString();
		
		if (TextUtils.isEmpty(_username)) {
			editTextRequestFocus(txtUsername);
			showAlert(mcontext, getString(R.string.LoginActivity_dialog_title), getString(R.string.username_refer_info));
		}else if (TextUtils.isEmpty(_password)) {
			editTextRequestFocus(txtPassword);
			showAlert(mcontext, getString(R.string.LoginActivity_dialog_title),getString(R.string.password_refer_info));
		}else {
			LoginAsyncTask(btnLogin, _username, _password).execute();
		}
	}
	
	private void showAlert(Context context,String title, String message) {
		UserManageConstantDialog.showInfoDialog(context, title, message);
	}
	
	/**
	 * Builds the login task but does not start it, so the caller must call execute(). The button
	 * is disabled at once and re-enabled in onFinishedExecute, which blocks a second tap from
	 * starting another login while one is pending.
	 */
	private SelfAsyncTask LoginAsyncTask(final Button excuteView, final String userName,final String passWord) {
		
		if(excuteView!=null)
			excuteView.setClickable(false);
		
		SelfAsyncTask sat=new SelfAsyncTask(mcontext, true);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {
			
			@Override
			public BaseObjectVO doInBackgroundDeal(String... arg0) {
				BaseObjectVO baseObject = null;
				String returnData = null;
				// Uses the stored session key. Only when none is stored and sessionKeyInfo was
				// supplied does it request a new key from the service and extract it with the AES
				// key from sessionKeyInfo.
				String sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
				if(sessionkey==null&&sessionKeyInfo!=null){
					String deviceInfo=(new SessionKeyUtil()).sessionkeyNeedInfo(mcontext, sessionKeyInfo);
					String sessionkeyData=UserInfoDataFromService.getInstance(mcontext).getSessionKeyFromService(null,deviceInfo,sessionKeyInfo.getAppVersionName());
					if(sessionkeyData!=null){
						sessionkey=(new SessionKeyUtil()).getsessionKeyFromData(sessionkeyData,sessionKeyInfo.getAesKey());
					}
				}
				// Without a session key the login request is skipped and null is returned, which
				// onPostExecuteDeal reports as a network error.
				if (sessionkey != null) {
					UserInfoDataFromService gdfs = UserInfoDataFromService.getInstance(mcontext);
					returnData = gdfs.NewLoginV2FromService(sessionkey,userName, passWord);
					if (returnData != null) {
						baseObject = ReturnDataUtil.getBaseObjectResult(returnData);
					}
				}
				return baseObject;
			}
			
			@Override
			public void onPostExecuteDeal(BaseObjectVO baseObject) {
				// null covers both a missing session key and no reply from the service.
				if (baseObject == null) {
					Toast.makeText(mcontext, R.string.net_exception, Toast.LENGTH_SHORT).show();
				} else {
					if (!baseObject.isResultObj()) {//判断登录验证信息状态
						// A rejected login whose payload still parses into a UserInfoVO with a
						// non-null getRespon is treated as an account needing activation; the
						// typed password is attached before passing it on.
						UserInfoVO userInfo = UserInfoShareprefrence.getInstance(mcontext).JSONToUserInfoVO(baseObject.getObj());
						if((userInfo != null)&&(userInfo.getRespon()!=null)){
							userInfo.setUserpassword(passWord);
							CheckAccountType(userName, userInfo, baseObject.getReason());
						}else{
							// Otherwise the server's reason is shown if present; with no reason,
							// nothing is shown.
							if(baseObject.getReason() != null){
								Toast.makeText(mcontext, baseObject.getReason(), Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						boolean isSuccess;
						UserInfoShareprefrence uiu = UserInfoShareprefrence.getInstance(mcontext);
						UserInfoVO userInfo = uiu.JSONToUserInfoVO(baseObject.getObj());
						// Saving is attempted only when parsing produced a UserInfoVO; a failed
						// parse and a failed save both end in the operate_error toast.
						boolean flag = userInfo != null && uiu.saveUserInfo(userInfo);
						if (flag) {
							// The typed account, not the server's user name, is stored, so
							// onResume can prefill it next time.
							AccountShare.getInstance(mcontext).setAccount(userName);			
							isSuccess = AfterUserInfoChanged(userInfo.getId(), uiu.getUserName());
							if(isSuccess){
								Intent lbIntent=new Intent();
								lbIntent.setAction(LoginBroadCast_Action);
								sendBroadcast(lbIntent);
								UserRoleAuthority urAuth = new LoginUserRoleAuthority();
								// This if has no braces, so it governs only the mobile check, and
								// finish() below runs whether or not JudgeUserRole passes. When it
								// passes and the mobile is unverified or empty, the bind-mobile
								// screen opens with the password.
								if(urAuth.JudgeUserRole(mcontext))
									if(!userInfo.isAuthenticatemobile() || TextUtils.isEmpty(userInfo.getMobile())){
										IntentToUserManageActUtil.IntentToTieMobileActivity(LoginActivity.this,userInfo,passWord);
										UserManageActTransUtilty.RightPushInTrans(LoginActivity.this);
									}
								finish();
							}else
								Toast.makeText(mcontext,R.string.operate_error, Toast.LENGTH_SHORT).show();
						} else
							Toast.makeText(mcontext,R.string.operate_error, Toast.LENGTH_SHORT).show();
						
					}
				}
			}
			
			@Override
			public void onFinishedExecute() {
				if(excuteView!=null)
					excuteView.setClickable(true);
			}
		});
		return sat;
	}
	
	/**
	 * 根据账号类型提醒激活
	 * @param userName
	 * @param userInfo
	 * @param referInfo
	 */
	private void CheckAccountType(final String userName,UserInfoVO userInfo,String referInfo) {
		// Phone-style accounts are checked before email-style ones; an account matching neither
		// opens nothing, and the login screen stays open.
		if (PatternUtil.getInstance().checkTelPhone(userName)) {
			if(!userInfo.isAuthenticatemobile()&&!TextUtils.isEmpty(userInfo.getMobile())){
				IntentToUserManageActUtil.IntentToActiveMobileByLoginAct(LoginActivity.this,userInfo, referInfo);
				UserManageActTransUtilty.RightPushInTrans(LoginActivity.this);
			}
		} else if (PatternUtil.getInstance().checkEmail(userName)) {
			if(!userInfo.isAuthenticateemail()&&!TextUtils.isEmpty(userInfo.getEmail())){
				IntentToUserManageActUtil.IntentToActiveEmailAct(LoginActivity.this,userInfo, referInfo);
				UserManageActTransUtilty.RightPushInTrans(LoginActivity.this);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		
		super.onStaticPause(this,null);
	}
	
	private void FinishActivity(){
		// Returns homeIntent as result data, so this relies on onResume having set it.
		setResult(RESULT_OK,homeIntent);
		this.finish();
		UserManageActTransUtilty.LeftPushInTrans(LoginActivity.this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Only the first back-key event finishes the screen; repeats from holding the key are
		// ignored.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0) {
			FinishActivity();
		}
		return false;
	}
	
	/**
	 * Overrides the UserRoleAuthority state callbacks with navigation from this screen: not
	 * activated goes to the verify screen, uncompleted goes to the second register step, and unset
	 * goes to the fourth. The not-logged-in callback is empty.
	 */
	class LoginUserRoleAuthority extends UserRoleAuthority{

		@Override
		protected void unLoginStateShow(Context mcontext) {
		}

		@Override
		protected void unActivedStateShow(Context mcontext) {
			IntentToUserManageActUtil.IntentToUserVerifyAct(LoginActivity.this);
			UserManageActTransUtilty.RightPushInTrans(LoginActivity.this);
		}

		@Override
		protected void unCompletedStateShow(Context mcontext) {
			IntentToUserManageActUtil.IntentToRegisterSecondAct(LoginActivity.this);
			UserManageActTransUtilty.RightPushInTrans(LoginActivity.this);
		}

		@Override
		protected void unSettingStateShow(Context mcontext) {
			IntentToUserManageActUtil.IntentToRegisterForthAct(LoginActivity.this);
			UserManageActTransUtilty.RightPushInTrans(LoginActivity.this);
		}
		
	}

}
