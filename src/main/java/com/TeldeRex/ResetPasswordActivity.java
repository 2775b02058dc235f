/*
 * Lets a user set a new password for the mobile number passed in the launch intent. onResume reads
 * the "Mobile" extra. The submit button validates the trimmed entry with PatternUtil and, if it
 * passes, runs a SelfAsyncTask that sends the mobile number and new password with the stored
 * session key. A successful reply shows a toast and finishes with RESULT_OK; a failed reply shows
 * the server's reason if one is given.
 */
package com.TeldeRex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.AlvaTor.PatternUtil;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.AlvaTor.netdata.SelfAsyncTask;
import com.TeldeRex.Authority.UserManageConstantDialog;
import com.TeldeRex.Static.StatisticsUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.net.UserInfoDataFromService;

public class ResetPasswordActivity extends UserManageBaseActivity implements View.OnClickListener{
	private Context mcontext = null;
	private Intent homeIntent = null;
	private PatternUtil pu = null;
	
	private EditText newPwd;
	private Button submitBtn;
	/**
	 * Filled from the intent in onResume and passed as the first task parameter.
	 */
	private String Mobile = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		pu = PatternUtil.getInstance();
		
		homeIntent = getIntent();
		initView();
	}

	private void initView(){
		View MainView =  LayoutInflater.from(mcontext).inflate(R.layout.afum_resetpwd_main, null);
		mainlayout.addView(MainView);
		mainlayout.setBackgroundResource(R.color.common_layout_bg);
		
		top_textview.setText(R.string.ResetPasswordActivity_title);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		leftButton.setOnClickListener(this);
		
		newPwd = (EditText) findViewById(R.id.resetpwd_main_newpwd_edt);
		submitBtn = (Button) findViewById(R.id.resetpwd_main_ok_btn);
		
		submitBtn.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		if(leftButton.equals(v)){
			StatisticsUtil.UMStatistics(mcontext,getString(R.string.ResetPasswordActivity_statistic_module)+
					getString(R.string.ResetPasswordActivity_btn_back));
			FinishActivity();
		}else if(submitBtn.equals(v)){
			StatisticsUtil.UMStatistics(mcontext,getString(R.string.ResetPasswordActivity_statistic_module)+
					getString(R.string.ResetPasswordActivity_btn_submit));
			// Trimmed before validation, so surrounding spaces neither fail the check nor reach
			// the server.
			String newPwdStr = newPwd.getText().toString().trim();
			if(!pu.checkPassword(newPwdStr)){
				showAlert(mcontext, getString(R.string.ResetPasswordActivity_dialog_title), 
						getString(R.string.password_refer_info));
			}else{
				// Mobile was read in onResume, so it is set before any click; it is null if the
				// intent has no "Mobile" extra.
				ResetPasswordAsyncTask().execute(Mobile,newPwdStr);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onStaticResume(this, null);
		
		// Read again on every resume, so the value follows the intent current at that time.
		Mobile = getIntent().getStringExtra("Mobile");
	}

	@Override
	protected void onPause() {
		super.onStaticPause(this, null);
	}

	private SelfAsyncTask ResetPasswordAsyncTask(){
		SelfAsyncTask sat = new SelfAsyncTask(mcontext,true);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {
			
			@Override
			public BaseObjectVO doInBackgroundDeal(String... params) {
				BaseObjectVO bov = null;
				UserInfoShareprefrence uis = UserInfoShareprefrence.getInstance(mcontext);
				String sessionkey = uis.getLocalSessionKey();
				// With no session key no request is made; the task returns null and
				// onPostExecuteDeal exits early.
				if(sessionkey != null){
					String mobile = params[0];
					String newPassWord = params[1];
					UserInfoDataFromService gdfs = UserInfoDataFromService.getInstance(mcontext);
					String returnData = gdfs.FindPasswordByMobileFromServcice(sessionkey, mobile, newPassWord);
					if (returnData != null) {
						bov = ReturnDataUtil.getBaseObjectResult(returnData);
					}
				}
				
				return bov;
			}

			@Override
			public void onPostExecuteDeal(BaseObjectVO result) {
				// Covers both a missing session key and a null server reply.
				if(result == null){
					return;
				}
				if(!result.isResultObj()){
					if(result.getReason()!=null){
						Toast.makeText(mcontext, result.getReason(), Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(mcontext, R.string.ResetPasswordActivity_update_success,Toast.LENGTH_SHORT).show();
					FinishActivity();
				}
			}

			@Override
			public void onFinishedExecute() {
				
			}
		});
		return sat;
	}
	
	private void showAlert(Context context, String title, String message) {

		UserManageConstantDialog.showInfoDialog(context, title, message);	
	}
	
	/**
	 * Returns RESULT_OK with the launch intent and plays the left-push transition, both for back
	 * and after a successful reset.
	 */
	private void FinishActivity(){
		setResult(RESULT_OK,homeIntent);
		finish();
		UserManageActTransUtilty.LeftPushInTrans(this);
	}
	
}
