/*
 * Lets a user reset the account password by mobile number, SMS verification code and a new
 * password. onAttach may prefill the number from the host activity's "account" extra. The
 * countdown button asks for a code only after the number passes checkTelPhone2. getSubmitData
 * validates all three fields in order and starts a SelfAsyncTask, which sends them with the stored
 * session key. On success it saves the returned user data, closes the login activity and finishes
 * the host. A contact link opens a help page in a browser activity, passing the session key.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.IntentToCommonActUtil;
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

public class MobileFindPwdFragment extends Fragment {

	private EditText et_mobile;
	private CountDownTimerButton btn_checking;
	private Button submitBtn;
	private EditText et_checkpwd;
	private EditText et_pwd;
	private TextView serviceTxt;
	/**
	 * Set in onAttach, which runs before onCreateView, so initView can copy it into the phone
	 * field.
	 */
	private String mobile; // 外接传来的手机号
	private Context mcontext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.afum_mobile_findpwd_fragment, container, false);
		mcontext = getActivity();
		initView(v);
		return v;
	}

	/**
	 * 初始化界面
	 * 
	 * @param v
	 */
	private void initView(View v) {
		et_mobile = (EditText) v.findViewById(R.id.afum_mobile_findpwd_fragment_txt_telphone);
		et_mobile.setHint(R.string.MobileFindPwdFragment_edit_hint);
		// The field is left empty when the extra was missing or failed the phone check, because
		// mobile is then still null.
		et_mobile.setText(mobile);
		btn_checking = (CountDownTimerButton) v.findViewById(R.id.afum_mobile_findpwd_fragment_btn_checking);
		et_checkpwd = (EditText) v.findViewById(R.id.afum_mobile_findpwd_fragment_txt_testingpwd);
		et_pwd = (EditText) v.findViewById(R.id.afum_mobile_findpwd_fragment_txt_pwd);
		serviceTxt = (TextView) v.findViewById(R.id.afum_mobile_findpwd_fragment_service_txt);
		submitBtn = (Button) v.findViewById(R.id.afum_mobile_findpwd_fragment_submit_btn);

		// 获取验证码的前置事件判断（即接口调用之前必须满足的要求）
		btn_checking.setOnTimerCountClickListener(new CountDownTimerButton.OnTimerCountClickListener() {

			@Override
			public VerificationInfo onClick(View v) {
				// After an alert, null is returned in place of a VerificationInfo when the number
				// fails checkTelPhone2. A valid number gets the find-password verification type.
				VerificationInfo info = null;
				String mobile = et_mobile.getText().toString().trim();
				if(!PatternUtil.getInstance().checkTelPhone2(mobile)) {
					showAlert(mcontext, getString(R.string.telphone_refer_info));
				} else {
					info = new VerificationInfo(mcontext, mobile,VerificationInfo.VerificationType.UnRepeatVerificationV2_FP);
				}
				return info;
			}
		});

		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getSubmitData();

			}
		});

		serviceTxt.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// 联系客服的统计数据
				StatisticsUtil.UMStatistics(mcontext, getString(R.string.FindPwdActivity_service_contact));
				// The stored session key is passed along with the title and page address to the
				// browser activity.
				UserInfoShareprefrence uiShare = UserInfoShareprefrence.getInstance(mcontext);
				String sessionkey = uiShare.getLocalSessionKey();
				String url = "http://wireless.example/static/public/ad/contact.html?";
				IntentToCommonActUtil.IntentToURLBrowerByTitleAct(getActivity(),getString(R.string.FindPwdActivity_service_contact),url,sessionkey);
			}

		});
	}

	/**
	 * 提交表单数据
	 */
	public void getSubmitData() {
		// All three inputs are trimmed. The checks run in order (phone, code, password), and the
		// first failure shows its alert and stops.
		String mobile = et_mobile.getText().toString().trim();
		String checkpwd = et_checkpwd.getText().toString().trim();
		String password = et_pwd.getText().toString().trim();
		if(!PatternUtil.getInstance().checkTelPhone2(mobile)) {
			showAlert(mcontext, getString(R.string.telphone_refer_info));
			return;
		}
		if(TextUtils.isEmpty(checkpwd)) {
			showAlert(mcontext, getString(R.string.checkpwd_refer_info));
			return;
		}
		if(!PatternUtil.getInstance().checkPassword(password)) {
			showAlert(mcontext, getString(R.string.password_refer_info));
			return;
		}
		// The order phone, code, password must match params[0], params[1] and params[2] in
		// doInBackgroundDeal.
		UpdatePwdToServiceAsyncTask(submitBtn).execute(new String[]{mobile,checkpwd,password});
	}

	/**
	 * 提示弹窗
	 * 
	 * @param context
	 * @param message
	 */
	private void showAlert(Context context, String message) {
		UserManageConstantDialog.showInfoDialog(context, getString(R.string.FindPwdActivity_dialog_title), message);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			Intent intent = activity.getIntent();
			// The extra is kept only if checkTelPhone accepts it. This is a different check from
			// the checkTelPhone2 applied before sending, so a prefilled number can still be
			// rejected at submit.
			if(intent.hasExtra("account")) {
				String account = intent.getStringExtra("account");
				if(PatternUtil.getInstance().checkTelPhone(account)) {
					mobile =account;
				}
			}
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnDoctorRegisterListener");
		}
	}
	
	/**
	 * 确认重设密码接口请求的后台连接
	 * 
	 * @param excuteView
	 * @return
	 */
	private SelfAsyncTask UpdatePwdToServiceAsyncTask(final Button excuteView) {
		// The button stays unclickable until onFinishedExecute, which prevents duplicate reset
		// requests.
		if (excuteView != null) {
			excuteView.setClickable(false);
		}
		SelfAsyncTask sat = new SelfAsyncTask(mcontext,true);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {

			@Override
			public BaseObjectVO doInBackgroundDeal(String... params) {
				// baseObject remains null when there is no session key or no response, and that is
				// shown as a network error.
				BaseObjectVO baseObject = null;
				UserInfoShareprefrence uishare = UserInfoShareprefrence.getInstance(mcontext);
				String sessionkey = uishare.getLocalSessionKey();
				if(sessionkey != null) {
					String mobilephone = params[0];
					String verification = params[1];
					String password = params[2];
					
					UserInfoDataFromService gdfs = UserInfoDataFromService.getInstance(mcontext);
					String returnData = gdfs.ConfirmationVerificationV2FromService(sessionkey, mobilephone,verification, password);
					if(returnData != null) {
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
					// A failed result with a null reason shows no message.
					if (!baseObject.isResultObj()) {
						if(baseObject.getReason() != null)
							showAlert(mcontext,baseObject.getReason());
					} else {
						String userdata =baseObject.getObj();
						// 把对应的数据保存在本地，并跳转页面
						UserInfoShareprefrence uiu = UserInfoShareprefrence.getInstance(mcontext);
						// Only after the returned user data is saved are the login activity closed
						// by its simple name and the host activity finished. If the save fails, a
						// toast is shown and the page stays.
						boolean flag =uiu.SaveUserInfo(userdata);
						if(flag){
							/* 关闭登录页面 */
							CloseActivityClass.closeActivityBySimpleName(LoginActivity.class.getSimpleName());
							/*结束当前页面*/
							getActivity().finish();
							
						} else {
							Toast.makeText(mcontext,R.string.operate_error, Toast.LENGTH_LONG).show();
						}
					}
				}
			}

			@Override
			public void onFinishedExecute() {
				// Runs after every request, successful or not: the code countdown is stopped so a
				// new code can be requested, and submit is re-enabled.
				btn_checking.stopTimerCount(); 
				if (excuteView != null) {
					excuteView.setClickable(true);
				}
			}
		});
		return sat;
	}

}
