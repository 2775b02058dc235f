/*
 * First step of SMS registration: on creation it asks the server, in a background task, for a
 * receipt code and the number to text it to, and shows both. Tapping send hands them to an SMS
 * sender with SENDSMS_REQUESTCODE. When that returns through onActivityResult, the code is
 * verified with the server; on success SMSRegisterActivity opens with the mobile number and code,
 * and this screen finishes. The static finish flag, cleared in onCreate and set in onDestroy,
 * makes both tasks drop their results once the activity is gone. Both tasks need a stored session
 * key and otherwise report a network error.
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
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.CheckInternet;
import com.AlvaTor.JSONDataUtils;
import com.AlvaTor.LoadSysSoft;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.AlvaTor.netdata.SelfAsyncTask;
import com.TeldeRex.Authority.UserManageConstantDialog;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.net.UserInfoDataFromService;

public class SMSVerifyRegisterActivity extends UserManageBaseActivity implements
		View.OnClickListener {

	/**
	 * Extra key read in onCreate; the starting screen puts the mobile number under it.
	 */
	public final static String INTENT_MOBILE = "mobile";

	/**
	 * Passed to the SMS sender and matched in onActivityResult to start verification.
	 */
	public final static int SENDSMS_REQUESTCODE = 2;

	private Context mcontext = null;

	private Intent homeIntent = null;

	private String mobile = null;

	private TextView receiptCodeTxt = null;

	private TextView sendSMSNumTxt = null;

	private Button sendBtn = null;

	// set once the activity is destroyed so late task results are ignored
	static boolean finish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		initView();
		homeIntent = getIntent();
		mobile = homeIntent.getStringExtra(INTENT_MOBILE);
		// Without connectivity only a toast is shown and no code is fetched. An empty mobile
		// number also skips the fetch, which leaves both text views empty, so the send button then
		// shows an error toast.
		if (CheckInternet.getInstance(mcontext).checkInternet()) {
			if (!TextUtils.isEmpty(mobile)) {
				GetRegisterReceiptInfoFromServiceAsyncTask(mobile).execute();
			}
		} else {
			Toast.makeText(mcontext, R.string.no_net_info, Toast.LENGTH_SHORT)
					.show();
		}
		// Reset on each creation; because the flag is static, an earlier instance's onDestroy
		// would otherwise make this instance ignore its own results.
		finish = false;
	}

	private void initView() {
		View mainView = LayoutInflater.from(mcontext).inflate(
				R.layout.afum_sms_verify_register_main, null);
		mainlayout.addView(mainView);
		mainlayout.setBackgroundResource(R.color.common_layout_bg);
		top_textview.setText(R.string.SMSVerifyRegisterActivity_title);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		leftButton.setOnClickListener(this);
		receiptCodeTxt = (TextView) findViewById(R.id.afum_sms_verify_register_main_text_receiptcode_view);
		sendSMSNumTxt = (TextView) findViewById(R.id.afum_sms_verify_register_main_text_sendernum_view);
		sendBtn = (Button) findViewById(R.id.afum_sms_verify_register_main_sender_btn);
		sendBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (leftButton.equals(v)) {
			FinishActivity();
		} else if (sendBtn.equals(v)) {
			// Both values come from the text views filled by the fetch task, not from the user, so
			// they stay empty until that task succeeds.
			String receiptCode = receiptCodeTxt.getText().toString().trim();
			String sendSMSNum = sendSMSNumTxt.getText().toString().trim();
			if (TextUtils.isEmpty(receiptCode) || TextUtils.isEmpty(sendSMSNum)) {
				Toast.makeText(mcontext,
						R.string.SMSVerifyRegisterActivity_toast_error_message,
						Toast.LENGTH_SHORT).show();
			} else {
				// The request code is passed along so the result comes back to onActivityResult.
				new LoadSysSoft().SendInfoByMessage(mcontext, sendSMSNum,
						receiptCode, SENDSMS_REQUESTCODE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onStaticResume(this, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish = true;
	}

	@Override
	protected void onPause() {
		super.onStaticPause(this, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result carrying the request code starts verification, whatever resultCode and data
		// hold; the receipt code is read again from its text view.
		if (CheckInternet.getInstance(mcontext).checkInternet()) {
			if (SENDSMS_REQUESTCODE == requestCode && mobile != null) {
				String receiptCode = receiptCodeTxt.getText().toString().trim();
				VerifyRegisterReceiptInfoToServiceAsyncTask(mobile, receiptCode)
						.execute();
			}
		} else {
			Toast.makeText(mcontext, R.string.no_net_info, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Builds the fetch task without starting it; the mobile number comes from the final parameter,
	 * so execute() is called with no params.
	 */
	private SelfAsyncTask GetRegisterReceiptInfoFromServiceAsyncTask(
			final String mobilephone) {
		SelfAsyncTask sat = new SelfAsyncTask(mcontext, true);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {

			@Override
			public BaseObjectVO doInBackgroundDeal(String... params) {
				BaseObjectVO baseObject = null;
				String sessionkey = UserInfoShareprefrence
						.getInstance(mcontext).getLocalSessionKey();
				if (sessionkey != null) {
					// up to three retries while the server reports failure
					baseObject = requestDataFromService(sessionkey, mobilephone);
					// A null answer stops the retries at once; only an answer that parsed but
					// reports failure is tried again, so at most four requests are made.
					if (baseObject != null && !baseObject.isResultObj()) {
						baseObject = requestDataFromService(sessionkey,
								mobilephone);
						if (baseObject != null && !baseObject.isResultObj()) {
							baseObject = requestDataFromService(sessionkey,
									mobilephone);
							if (baseObject != null && !baseObject.isResultObj()) {
								baseObject = requestDataFromService(sessionkey,
										mobilephone);
							}
						}
					}
				}
				return baseObject;
			}

			private BaseObjectVO requestDataFromService(String sessionkey,
					String mobilephone) {
				UserInfoDataFromService gdfs = UserInfoDataFromService
						.getInstance(mcontext);
				String returnData = gdfs.GetRegisterReceiptInfoFromService(
						sessionkey, mobilephone);
				if (returnData != null) {
					return ReturnDataUtil.getBaseObjectResult(returnData);
				} else {
					return null;
				}
			}

			@Override
			public void onPostExecuteDeal(BaseObjectVO baseObject) {
				// Checked before any toast or dialog so that nothing is shown for a destroyed
				// screen.
				if (!finish) {
					if (baseObject == null) {
						Toast.makeText(mcontext, R.string.net_exception,
								Toast.LENGTH_SHORT).show();
					} else if (!baseObject.isResultObj()) {
						if (baseObject.getReason() != null) {
							UserManageConstantDialog
									.showInfoDialog(
											mcontext,
											getString(R.string.SMSVerifyRegisterActivity_dialog_title),
											baseObject.getReason());
						}
					} else {
						// The server object is read as JSON, with "itemObject" as the receipt code
						// and "itemName" as the number to text it to; if either is empty the views
						// keep their current text.
						String receiptCode = JSONDataUtils.JSONDataToString(
								baseObject.getObj(),
								"itemObject");
						String senderSMSNum = JSONDataUtils.JSONDataToString(
								baseObject.getObj(),
								"itemName");
						if (TextUtils.isEmpty(receiptCode)
								|| TextUtils.isEmpty(senderSMSNum)) {
							Toast.makeText(
									mcontext,
									R.string.SMSVerifyRegisterActivity_toast_error_message,
									Toast.LENGTH_SHORT).show();
						} else {
							receiptCodeTxt.setText(receiptCode);
							sendSMSNumTxt.setText(senderSMSNum);
						}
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
	 * Built like the fetch task, but the receipt code is only carried through to the next screen;
	 * the verify request sends just the session key and mobile number.
	 */
	private SelfAsyncTask VerifyRegisterReceiptInfoToServiceAsyncTask(
			final String mobilephone, final String receiptCode) {
		SelfAsyncTask sat = new SelfAsyncTask(mcontext, true);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {

			@Override
			public BaseObjectVO doInBackgroundDeal(String... params) {
				BaseObjectVO baseObject = null;
				String sessionkey = UserInfoShareprefrence
						.getInstance(mcontext).getLocalSessionKey();
				if (sessionkey != null) {
					// up to three retries while the server reports failure
					baseObject = requestDataFromService(sessionkey, mobilephone);
					if (baseObject != null && !baseObject.isResultObj()) {
						baseObject = requestDataFromService(sessionkey,
								mobilephone);
						if (baseObject != null && !baseObject.isResultObj()) {
							baseObject = requestDataFromService(sessionkey,
									mobilephone);
							if (baseObject != null && !baseObject.isResultObj()) {
								baseObject = requestDataFromService(sessionkey,
										mobilephone);
							}
						}
					}
				}
				return baseObject;
			}

			private BaseObjectVO requestDataFromService(String sessionkey,
					String mobilephone) {
				UserInfoDataFromService gdfs = UserInfoDataFromService
						.getInstance(mcontext);
				String returnData = gdfs
						.VerifyRegisterReceiptInfoFromServiceService(sessionkey,
								mobilephone);
				if (returnData != null) {
					return ReturnDataUtil.getBaseObjectResult(returnData);
				} else {
					return null;
				}
			}

			@Override
			public void onPostExecuteDeal(BaseObjectVO baseObject) {
				// Returns early where the fetch task wraps its body in a check of the same flag;
				// the effect is the same.
				if (finish) {
					return;
				}
				if (baseObject == null) {
					Toast.makeText(mcontext, R.string.net_exception,
							Toast.LENGTH_SHORT).show();
				} else {
					if (!baseObject.isResultObj()) {
						if (baseObject.getReason() != null) {
							UserManageConstantDialog
									.showInfoDialog(
											mcontext,
											getString(R.string.SMSVerifyRegisterActivity_dialog_title),
											baseObject.getReason());
						}
					} else {
						// The mobile number and code go to SMSRegisterActivity under its own keys;
						// it reads them in onCreate and checks both again before registering.
						Intent intent = new Intent();
						intent.setClass(mcontext,
								SMSRegisterActivity.class);
						intent.putExtra(
								SMSRegisterActivity.INTENT_MOBILE,
								mobilephone);
						intent.putExtra(
								SMSRegisterActivity.INTENT_RECEIPTCODE,
								receiptCode);
						startActivity(intent);
						UserManageActTransUtilty.RightPushInTrans(SMSVerifyRegisterActivity.this);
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

	private void FinishActivity() {
		// The caller gets back the same intent this activity was started with.
		setResult(RESULT_OK, homeIntent);
		finish();
		UserManageActTransUtilty.LeftPushInTrans(SMSVerifyRegisterActivity.this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leaves at once through FinishActivity, with no confirmation dialog; for
		// every key the method returns false and never calls the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FinishActivity();
		}
		return false;
	}

}
