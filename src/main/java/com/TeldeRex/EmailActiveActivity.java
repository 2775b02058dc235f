/*
 * Shows the screen for an account whose email address is not yet confirmed, where the user can
 * resend the confirmation mail or try logging in again. onResume reads the user info and help text
 * from the launching intent, puts the email into a TextView and keeps the password in that same
 * view's tag, and onClick later reads both back from there. Each button starts a SelfAsyncTask
 * from a factory method that disables the button, calls the server in the background with the
 * locally stored session key, and re-enables the button when the task finishes. A successful login
 * saves the user, closes the login screen and finishes this one with RESULT_OK.
 */
package com.TeldeRex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.Dialog.PicReferDialog;
import com.AlvaTor.JSONDataUtils;
import com.AlvaTor.PatternUtil;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.AlvaTor.netdata.SelfAsyncTask;
import com.TeldeRex.Authority.UserManageConstantDialog;
import com.TeldeRex.Util.AccountShare;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.VO.UserInfoVO;
import com.TeldeRex.net.UserInfoDataFromService;

/**
 * Topic:邮箱未激活界面
 */
public class EmailActiveActivity extends UserManageBaseActivity implements
		View.OnClickListener {

	/**
	 * Intent extra keys the caller uses to pass the serialized user info and an optional help
	 * text.
	 */
	public static final String INTENT_USERINFO = "UserInfoVO";// 用户信息
	public static final String INTENT_REFERINFO = "referInfo";// 帮助信息

	private Context mcontext = null;
	private TextView emailText = null;// 邮箱
	private TextView referText = null;
	private Button sendEmailBtn = null;
	private Button submitBtn = null;

	private Intent homeIntent = null;
	private PatternUtil pu = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Base-class setup must run before initView, which uses mainlayout, top_textview and
		// leftButton from the base class.
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		pu = PatternUtil.getInstance();
		initView();
	}

	private void initView() {
		View mainView = LayoutInflater.from(mcontext).inflate(
				R.layout.afum_email_active_main, null);
		mainlayout.addView(mainView);
		mainlayout.setBackgroundResource(R.color.common_layout_bg);

		top_textview.setText(R.string.EmailActiveActivity_title);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		leftButton.setOnClickListener(this);

		// These lookups only find the views because mainView has already been added to mainlayout
		// above.
		referText = (TextView) findViewById(R.id.afum_email_active_main_refer_txt);
		emailText = (TextView) findViewById(R.id.afum_email_active_main_txt_email);
		sendEmailBtn = (Button) findViewById(R.id.afum_email_active_main_sendemail_btn);
		sendEmailBtn.setOnClickListener(this);
		submitBtn = (Button) findViewById(R.id.afum_email_active_main_submit_btn);
		submitBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onStaticResume(this, null);
		// The intent is read again on every resume, so the shown email and help text are refreshed
		// whenever the screen returns to the foreground.
		homeIntent = getIntent();
		UserInfoVO userInfo = (UserInfoVO) homeIntent
				.getSerializableExtra(INTENT_USERINFO);
		String referInfo = homeIntent.getStringExtra(INTENT_REFERINFO);
		if (userInfo != null) {
			emailText.setText(userInfo.getEmail());
			// The password is kept as the view's tag so the submit button can send it without an
			// input field; if no user info was passed, the tag stays null.
			emailText.setTag(userInfo.getUserpassword());
		}

		// The help text replaces the layout default only when it is non-empty.
		if (!TextUtils.isEmpty(referInfo)) {
			referText.setText(referInfo);
		}
	}

	@Override
	protected void onPause() {
		super.onStaticPause(this, null);
	}

	@Override
	public void onClick(View view) {
		if (leftButton.equals(view)) {
			FinishActivity();
		} else if (sendEmailBtn.equals(view)) {
			// The email comes from the displayed text, so it is empty if no user info arrived.
			String email = emailText.getText().toString();
			SendEmailAgainForGuiFromServiceAsyncTask(sendEmailBtn).execute(
					new String[] { email });
		}else if(submitBtn.equals(view)){
			String email = emailText.getText().toString();
			// A missing tag is passed on as a null password rather than the text "null".
			String password = emailText.getTag()==null?null:emailText.getTag().toString();
			LoginV2FromServiceAsyncTask(submitBtn).execute(new String[]{email,password});
		}
	}

	/**
	 *  邮箱没进行验证，重新发送一个新的确认邮件
	 * @param exectueView 需要控制是否可用的控件
	 * @return	异步任务
	 */
	private SelfAsyncTask SendEmailAgainForGuiFromServiceAsyncTask(
			Button exectueView) {
		// The button stays unclickable until onFinishedExecute, so repeated taps cannot start a
		// second request while one is running.
		if (exectueView != null) {
			exectueView.setClickable(false);
		}
		SelfAsyncTask sat = new SelfAsyncTask(mcontext, true);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {

			@Override
			public BaseObjectVO doInBackgroundDeal(String... params) {
				BaseObjectVO baseObject = null;
				String sessionkey = UserInfoShareprefrence.getInstance(mcontext)
						.getLocalSessionKey();
				// Without a session key, or with no server response, null is returned and
				// onPostExecuteDeal shows the network error toast.
				if (sessionkey != null) {
					String email = params[0];
					UserInfoDataFromService gdfs = UserInfoDataFromService
							.getInstance(mcontext);
					String returnData = gdfs.SendEmailAgainForGuiFromService(
							sessionkey, email);
					if (returnData != null) {
						baseObject = ReturnDataUtil
								.getBaseObjectResult(returnData);
					}
				}
				return baseObject;
			}

			@Override
			public void onPostExecuteDeal(BaseObjectVO baseObject) {
				if (baseObject == null) {
					Toast.makeText(mcontext, R.string.net_exception,
							Toast.LENGTH_SHORT).show();
				} else if (!baseObject.isResultObj()) {
					if (baseObject.getReason() != null) {
						Toast.makeText(mcontext, baseObject.getReason(),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// On success the message shown in the dialog is the "reason" field of the
					// returned object's JSON.
					String successInfo = JSONDataUtils.JSONDataToString(
							baseObject.getObj(), "reason");
					showEmailConfirmDialog(mcontext, successInfo);
				}
			}

			@Override
			public void onFinishedExecute() {
				if (exectueView != null) {
					exectueView.setClickable(true);
				}
			}

		});
		return sat;
	}
	
	/**
	 * 登录
	 * 
	 * @param exectueView
	 * @return
	 */
	private SelfAsyncTask LoginV2FromServiceAsyncTask(Button exectueView) {
		if (exectueView != null) {
			exectueView.setClickable(false);
		}
		SelfAsyncTask sat = new SelfAsyncTask(mcontext, true);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {

			@Override
			public BaseObjectVO doInBackgroundDeal(String... params) {
				BaseObjectVO baseObject = null;
				String sessionkey = UserInfoShareprefrence.getInstance(mcontext)
						.getLocalSessionKey();
				if (sessionkey != null) {
					String email = params[0];
					String password = params[1];
					UserInfoDataFromService gdfs = UserInfoDataFromService
							.getInstance(mcontext);
					String returnData = gdfs.NewLoginV2FromService(
							sessionkey,email, password);
					if (returnData != null) {
						baseObject = ReturnDataUtil
								.getBaseObjectResult(returnData);
					}
				}
				return baseObject;
			}

			@Override
			public void onPostExecuteDeal(BaseObjectVO baseObject) {
				if (baseObject != null) {
					// A failed login may still carry user data; if that user has an email that is
					// not yet confirmed, an info dialog is shown instead of the reason toast, and
					// the method returns early.
					if (!baseObject.isResultObj()) {
						String userdata = baseObject.getObj();
						if (userdata != null) {
							UserInfoShareprefrence uiu = UserInfoShareprefrence
									.getInstance(mcontext);
							UserInfoVO userInfo = uiu
									.JSONToUserInfoVO(userdata);
							if(!TextUtils.isEmpty(userInfo.getEmail())&&!userInfo.isAuthenticateemail()){
								UserManageConstantDialog
								.showInfoDialog(mcontext, getString(R.string.EmailActiveActivity_title), getString(R.string.EmailActiveActivity_dialog_content));
								return;
							}
						}
						if (baseObject.getReason() != null) {
							Toast.makeText(mcontext, baseObject.getReason(),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// 2成功取值，否则提示
						String userdata = baseObject.getObj();
						if (userdata != null) {
							UserInfoShareprefrence uiu = UserInfoShareprefrence
									.getInstance(mcontext);
							UserInfoVO userInfo = uiu
									.JSONToUserInfoVO(userdata);
							// The account is remembered and the screens closed only if the user
							// info was saved.
							if(uiu.saveUserInfo(userInfo)){
								AccountShare.getInstance(mcontext).setAccount(userInfo.getEmail());
								// If AfterUserInfoChanged returns false, this screen stays open
								// and no message is shown.
								boolean isSuccess = AfterUserInfoChanged(userInfo.getId(),uiu.getUserName());
								if(isSuccess){
									CloseActivityClass.closeActivityBySimpleName(LoginActivity.class.getSimpleName());
									FinishActivity();
								}
							}
						} else {
							// 2登录成功时获取用户信息失败
							Toast.makeText(
									mcontext,
									R.string.operate_error, Toast.LENGTH_LONG)
									.show();
						}
					}
				}else{
					// null means there was no session key or no server response.
					Toast.makeText(mcontext,
							R.string.net_exception, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFinishedExecute() {
				if (exectueView != null) {
					exectueView.setClickable(true);
				}
			}
		});
		return sat;
	}

	/**
	 * Shows the sent-mail image dialog with the given text; the text may be null if the server
	 * gave no reason.
	 */
	public void showEmailConfirmDialog(Context mcontext, String content) {
		PicReferDialog dialog = new PicReferDialog(mcontext,1);
		dialog.show();
		dialog.setImageId(R.drawable.afum_send_mail_logo);
		dialog.setContent(content);
	}

	/**
	 * Returns the launching intent unchanged with RESULT_OK, whether or not a login happened, and
	 * then plays the left-push transition.
	 */
	private void FinishActivity() {
		setResult(Activity.RESULT_OK, homeIntent);
		finish();
		UserManageActTransUtilty.LeftPushInTrans(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The back key goes through FinishActivity so that it sets the same result and transition
		// as the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FinishActivity();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

}
