/*
 * Final step of SMS registration: takes the mobile number and receipt code from the start intent,
 * asks for a password and agreement to the service terms, then submits them to the server in a
 * background task. clickRegisterBtn checks its inputs in a fixed order, and only its last branch
 * starts the task. On success the returned user data is saved locally, the next registration
 * screen opens and the earlier login and registration screens are closed. The back button leaves
 * through FinishActivity at once; the back key does so only after the user confirms in a dialog.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.BaseDialog;
import com.AlvaTor.IntentToCommonActUtil;
import com.AlvaTor.PatternUtil;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.AlvaTor.netdata.SelfAsyncTask;
import com.TeldeRex.Authority.UserManageConstantDialog;
import com.TeldeRex.Static.ChannelStaticAfterRegisterAsyncTask;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.net.UserInfoDataFromService;

public class SMSRegisterActivity extends UserManageBaseActivity implements
		View.OnClickListener {

	/**
	 * Extra keys shared with the screen that starts this one; SMSVerifyRegisterActivity puts the
	 * mobile number and receipt code under these names.
	 */
	public final static String INTENT_MOBILE = "mobile";

	public final static String INTENT_RECEIPTCODE = "receiptCode";

	private Context mcontext = null;

	private Intent homeIntent = null;

	private String mobile = null;

	private String receiptCode = null;

	private EditText passwordView = null;

	private ImageView cb_service = null;

	private TextView toservice_view = null;

	private Button registerBtn = null;

	/**
	 * Whether the terms are accepted; it starts as true, the checkbox listener toggles it, and
	 * registration is refused with a toast while it is false.
	 */
	private boolean acceptservice = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// onStaticCreate is called in place of super.onCreate; the extras are read after initView
		// and are used only when the register button is pressed.
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		initView();
		homeIntent = getIntent();
		// Either extra may be null if the starter left it out; clickRegisterBtn checks both before
		// any network call.
		mobile = homeIntent.getStringExtra(INTENT_MOBILE);
		receiptCode = homeIntent.getStringExtra(INTENT_RECEIPTCODE);
	}

	private void initView() {
		// The layout is added into the base class's mainlayout, so the findViewById calls below
		// can find its children only after this addView.
		View mainView = LayoutInflater.from(mcontext).inflate(
				R.layout.afum_sms_register_main, null);
		mainlayout.addView(mainView);
		mainlayout.setBackgroundResource(R.color.common_layout_bg);
		top_textview.setText(R.string.SMSRegisterActivity_title);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		leftButton.setOnClickListener(this);
		passwordView = (EditText) findViewById(R.id.afum_sms_register_main_txt_pwd);
		cb_service = (ImageView) findViewById(R.id.afum_sms_register_main_checkbox_service);
		toservice_view = (TextView) findViewById(R.id.afum_sms_register_main_txt_toservice);
		toservice_view.setOnClickListener(this);
		registerBtn = (Button) findViewById(R.id.afum_sms_register_main_btn_register);
		registerBtn.setOnClickListener(this);

		// The image's selected state shows the tick and is kept in step with acceptservice on
		// every toggle.
		cb_service.setSelected(acceptservice);
		cb_service.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				acceptservice = !acceptservice;
				cb_service.setSelected(acceptservice);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Compares against the three views wired in initView; the checkbox has its own listener
		// and never reaches here.
		if (leftButton.equals(v)) {
			FinishActivity();
		} else if (toservice_view.equals(v)) {
			IntentToCommonActUtil
					.IntentToURLBrowerByTitleAct(
							this,
							getString(R.string.SMSRegisterActivity_privacy_info),
							"http://wireless.company.example/static/public/ad/privacy.html?",
							null);
		} else if (registerBtn.equals(v)) {
			clickRegisterBtn();
		}
	}

	private void clickRegisterBtn() {
		// The password is trimmed, so leading or trailing spaces are neither checked nor
		// submitted.
		String password = passwordView.getText().toString().trim();
		// Checks run in order and stop at the first failure, each with its own message: mobile
		// format, receipt code present, password format, then terms accepted. For example, an
		// empty password together with a missing receipt code reports only the receipt code.
		if (!PatternUtil.getInstance().checkTelPhone2(mobile)) {
			showInfoDialog(mcontext, getString(R.string.telphone_refer_info));
		} else if (TextUtils.isEmpty(receiptCode)) {
			showInfoDialog(
					mcontext,
					getString(R.string.SMSRegisterActivity_dialog_content_empty_receiptCode));
		} else if (!PatternUtil.getInstance().checkPassword(password)) {
			showInfoDialog(mcontext, getString(R.string.password_refer_info));
		} else if (!acceptservice) {
			Toast.makeText(mcontext,
					R.string.SMSRegisterActivity_toast_read_service,
					Toast.LENGTH_SHORT).show();
		} else {
			// The array order must match doInBackgroundDeal: mobile, password, receipt code, then
			// "1", which is read as subscribeNews.
			SubmitUserInfoByReceiptCodeToServiceAsyncTask(registerBtn).execute(
					new String[] { mobile, password, receiptCode, "1" });
		}
	}

	private void showInfoDialog(Context mcontext, String content) {
		UserManageConstantDialog.showInfoDialog(mcontext,
				getString(R.string.SMSRegisterActivity_dialog_title), content);
	}

	@Override
	protected void onResume() {
		super.onStaticResume(this, null);
	}

	@Override
	protected void onPause() {
		super.onStaticPause(this, null);
	}

	/**
	 * Builds the registration task but does not start it; the button is made unclickable here so a
	 * second tap cannot submit twice, and onFinishedExecute makes it clickable again.
	 */
	private SelfAsyncTask SubmitUserInfoByReceiptCodeToServiceAsyncTask(
			Button excuteView) {
		if (excuteView != null) {
			excuteView.setClickable(false);
		}
		SelfAsyncTask sat = new SelfAsyncTask(mcontext, true);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {

			@Override
			public BaseObjectVO doInBackgroundDeal(String... params) {
				// Stays null, and is then shown as a network error, when no session key is stored
				// or the service returns nothing.
				BaseObjectVO baseObject = null;
				String sessionkey = UserInfoShareprefrence
						.getInstance(mcontext).getLocalSessionKey();
				if (sessionkey != null) {
					String mobilephone = params[0];
					String password = params[1];
					String receiptCode = params[2];
					String subscribeNews = params[3];
					String returnData = UserInfoDataFromService.getInstance(
							mcontext).SubmitUserInfoByReceiptCodeToService(
							sessionkey, mobilephone, password, receiptCode,
							subscribeNews, null);
					if (returnData != null) {
						baseObject = ReturnDataUtil
								.getBaseObjectResult(returnData);
					}
				}
				return baseObject;
			}

			@Override
			public void onPostExecuteDeal(BaseObjectVO baseObject) {
				// Three outcomes: null means the request failed; an object that is not a result
				// shows the server's reason if one was given and otherwise shows nothing; a result
				// object carries the user data to save.
				if (baseObject == null) {
					Toast.makeText(mcontext, R.string.net_exception,
							Toast.LENGTH_SHORT).show();
				} else if (!baseObject.isResultObj()) {
					if (baseObject.getReason() != null) {
						showInfoDialog(mcontext, baseObject.getReason());
					}
				} else {
					// Starts a separate task with no arguments and does not wait for it before the
					// user data is saved.
					new ChannelStaticAfterRegisterAsyncTask(mcontext)
							.execute(new String[] {});
					String userData = baseObject.getObj();
					UserInfoShareprefrence uiu = UserInfoShareprefrence
							.getInstance(mcontext);
					// The flow moves on only when saving succeeds; if it fails the user stays on
					// this screen with an error toast and can try again.
					boolean flag = uiu.SaveUserInfo(userData);
					if (flag) {
						Intent intent = new Intent();
						intent.setClass(mcontext, RegisterSecondActivity.class);
						startActivity(intent);
						UserManageActTransUtilty.RightPushInTrans(SMSRegisterActivity.this);
						// close the earlier steps of the registration flow
						CloseActivityClass
								.closeActivityBySimpleName(LoginActivity.class
										.getSimpleName());
						CloseActivityClass
								.closeActivityBySimpleName(RegisterActivity.class
										.getSimpleName());
						CloseActivityClass
								.closeActivityBySimpleName(SMSVerifyRegisterActivity.class
										.getSimpleName());
						// This screen finishes as well, so it is not on the back stack behind
						// RegisterSecondActivity.
						finish();
					} else {
						Toast.makeText(mcontext, R.string.operate_error,
								Toast.LENGTH_LONG).show();
					}
				}
			}

			@Override
			public void onFinishedExecute() {
				if (excuteView != null) {
					excuteView.setClickable(true);
				}
			}

		});
		return sat;
	}

	private void FinishActivity() {
		// The caller gets back the same intent this activity was started with.
		setResult(RESULT_OK, homeIntent);
		finish();
		UserManageActTransUtilty.LeftPushInTrans(SMSRegisterActivity.this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The back key is consumed and only opens the confirm dialog; every other key goes to the
		// base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			JudgeGoOnDialog();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void JudgeGoOnDialog() {
		// The dialog is shown before its title, content and buttons are set; only the left button
		// gets a listener here, and it leaves through FinishActivity.
		BaseDialog dialog = new BaseDialog(mcontext);
		dialog.show();
		dialog.setTitle(getString(R.string.SMSRegisterActivity_dialog_title));
		dialog.setContent(getString(R.string.SMSRegisterActivity_dialog_content));
		dialog.setBtnName(
				null,
				getString(R.string.SMSRegisterActivity_dialog_btn_ok),
				getString(R.string.SMSRegisterActivity_dialog_btn_cancel));
		dialog.setDialogLeftBtnOnClickListener(new AbsBaseDialog.DialogLeftBtnOnClickListener() {

			@Override
			public void onButtonClick(View v) {
				FinishActivity();
			}
		});
	}

}
