/*
 * Lets the user request a password-reset email. onAttach runs before onCreateView, so when the
 * host activity's INTENT_ACCOUNT extra is a valid email it is stored first and then copied by
 * initView into an auto-complete field fed by a cursor adapter. The send button checks the address
 * and runs a SelfAsyncTask that calls the server with the stored session key; on success a dialog
 * is shown whose button finishes the host activity. onStop closes the adapter's database.
 */
package com.TeldeRex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.PicReferDialog;
import com.AlvaTor.IntentToCommonActUtil;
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
 * Topic: 邮箱找回密码
 */
public class EmailFindPwdFragment extends Fragment  {

	private Context mcontext = null;
	private AutoCompleteTextView emailEdt = null;
	private Button sendEmailBtn = null;
	/**
	 * Prefill value set in onAttach; it stays null when the account is missing or is not an email.
	 */
	private String email = null;
	private TextView serviceTxt = null;
	private SpinnerListCursorAdpter emailAdpter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.afum_email_findpwd_fragment,
				container, false);
		mcontext = getActivity();
		initView(v);

		return v;
	}

	private void initView(View v) {
		emailEdt = (AutoCompleteTextView) v
				.findViewById(R.id.afum_email_findpwd_fragment_email_edt);
		emailEdt.setText(email);
		emailEdt.setHint(getResources().getString(R.string.reg_bindemial));
		sendEmailBtn = (Button) v
				.findViewById(R.id.afum_email_findpwd_fragment_btn_sendemail);
		emailAdpter = UserManagerUtil.getInstance().getCursorAdpter(mcontext,
				0);
		emailEdt.setThreshold(1);// 设置输入字符最小长度
		emailEdt.setAdapter(emailAdpter);
		serviceTxt = (TextView) v
				.findViewById(R.id.afum_email_findpwd_fragment_service_txt);
		sendEmailBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String email = emailEdt.getText().toString();
				// An empty or malformed address opens an info dialog instead of sending a request.
				if (!TextUtils.isEmpty(email)
						&& PatternUtil.getInstance().checkEmail(email)) {
					// The task gets no params; the address reaches it through the method argument
					// captured by the task's callbacks.
					SendConfirmationEmailAsyncTask(email).execute();
				} else {
					UserManageConstantDialog
							.showInfoDialog(
									mcontext,
									getString(R.string.FindPwdActivity_dialog_title),
									getString(R.string.email_refer_info));
				}
			}
		});

		serviceTxt.setOnClickListener(new View.OnClickListener() {// 客服咨询

			@Override
			public void onClick(View v) {
				StatisticsUtil.UMStatistics(
						mcontext,
						getString(R.string.FindPwdActivity_service_contact));
				// The stored session key is passed along as is, even if it is null.
				String sessionkey = UserInfoShareprefrence.getInstance(
						mcontext).getLocalSessionKey();
				IntentToCommonActUtil.IntentToURLBrowerByTitleAct(
						getActivity(),
						getString(R.string.FindPwdActivity_service_contact),
						"http://service.example/static/public/ad/contact.html?", sessionkey);

			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			Intent intent = activity.getIntent();
			if (intent.hasExtra(FindPwdActivity.INTENT_ACCOUNT)) {
				String account = intent.getStringExtra(FindPwdActivity.INTENT_ACCOUNT);
				// Only an account that passes the email check is kept, so a phone number does not
				// prefill this field.
				if (PatternUtil.getInstance().checkEmail(account))
					email = account;
			}
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnDoctorRegisterListener");
		}

	}

	/**
	 * 找回密码(根据邮箱号发送确认邮件)
	 * 
	 */
	private SelfAsyncTask SendConfirmationEmailAsyncTask(String email) {
		// No control is disabled here, so onFinishedExecute has nothing to restore.
		SelfAsyncTask sat = new SelfAsyncTask(mcontext, true);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {

			@Override
			public BaseObjectVO doInBackgroundDeal(String... params) {
				BaseObjectVO baseObject = null;
				String sessionkey = UserInfoShareprefrence.getInstance(mcontext)
						.getLocalSessionKey();
				// Without a session key, or with no server response, null is returned and the
				// network error toast is shown.
				if (sessionkey != null) {
					UserInfoDataFromService gdfs = UserInfoDataFromService
							.getInstance(mcontext);
					String resultData = gdfs.FindPasswordV2FromService(
							sessionkey, email);
					if (resultData != null) {
						baseObject = ReturnDataUtil
								.getBaseObjectResult(resultData);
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
					String objStr = baseObject.getObj();
					String resultData = null;
					// If the result object is missing, the dialog is shown with null content.
					if (objStr != null) {
						resultData = JSONDataUtils.JSONDataToString(objStr,
								"reason");
					}
					showEmailConfirmDialog(mcontext, resultData);
				}
			}

			@Override
			public void onFinishedExecute() {

			}

		});
		return sat;
	}

	public void showEmailConfirmDialog(Context mcontext, String content) {
		PicReferDialog dialog = new PicReferDialog(mcontext);
		dialog.show();
		dialog.setImageId(R.drawable.afum_send_mail_logo);
		dialog.setContent(content);
		// The dialog's button finishes the whole host activity, not just the dialog.
		dialog.setDialogUpBtnOnClickListener(new AbsBaseDialog.DialogUpBtnOnClickListener() {

			@Override
			public void onButtonClick(View view) {
				getActivity().finish();
				
			}
		});
	}


	@Override
	public void onStop() {
		super.onStop();
		// The adapter is created in initView; its database is closed each time the fragment stops.
		if (emailAdpter != null) {
			emailAdpter.CloseDB();
		}
	}
}
