/*
 * Lets the user change the password. Both entries are trimmed, checked by
 * PatternUtil.checkPassword and required to differ before a background task posts them with the
 * stored session key. A success saves the returned user info, shows a toast and finishes with
 * RESULT_OK. The back button and back key finish at once, with no confirmation.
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
import android.widget.Toast;

import com.AlvaTor.PatternUtil;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.AlvaTor.netdata.SelfAsyncTask;
import com.TeldeRex.Authority.UserManageConstantDialog;
import com.TeldeRex.Static.StatisticsUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.net.UserInfoDataFromService;

public class UpdatePasswordActivity extends UserManageBaseActivity implements View.OnClickListener{
	

	private Context mcontext = null;
	
	private Intent homeIntent = null;
	
	private Button submit_btn;
	
	private EditText et_oldpwd;
	
	private EditText et_newpwd;
	
	private PatternUtil pu = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		// Shared pattern checker that validates both password fields on submit.
		pu = PatternUtil.getInstance();
		initView();
	}
	

	private void initView(){
		
		View mainView  = LayoutInflater.from(mcontext).inflate(
				R.layout.afum_updatepwd_main, null);
		mainlayout.addView(mainView);
		mainlayout.setBackgroundResource(R.color.common_layout_bg);
		
		top_textview.setText(R.string.UpdatePasswordActivity_title);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		leftButton.setOnClickListener(this);
		submit_btn = (Button)findViewById(R.id.updatepwd_main_submit_btn);
		submit_btn.setOnClickListener(this);
		
		et_oldpwd = (EditText)findViewById(R.id.updatepwd_main_oldpwd_edt);
		et_newpwd = (EditText)findViewById(R.id.updatepwd_main_newpwd_edt);
		
		}
	
	protected void onResume() {
		super.onStaticResume(this, null);
		
		// Kept so FinishActivity can return the starting intent as result data.
		homeIntent = getIntent();
	}
	protected void onPause() {
		super.onStaticPause(this, null);
	}

	
	public void onClick(View v) {

		// 返回按钮
		if (leftButton.equals(v)) {
			//友盟统计
			StatisticsUtil.UMStatistics(mcontext, getString(R.string.UpdatePasswordActivity_statistic_module)+
					getString(R.string.UpdatePasswordActivity_btn_back));
			FinishActivity();
			return;
		}
		
		//提交密码修改
		if(submit_btn.equals(v)){
			//友盟统计
			StatisticsUtil.UMStatistics(mcontext, getString(R.string.UpdatePasswordActivity_statistic_module)+
					getString(R.string.UpdatePasswordActivity_btn_submit));
			
			// Surrounding spaces are dropped before validation, and the trimmed values are what
			// get sent.
			final String oldPwd = et_oldpwd.getText().toString().trim();
			
			final String newPwd = et_newpwd.getText().toString().trim();

			// For example, a valid old password and an identical new one pass both pattern checks.
			// They are then stopped by the equality check with its own message.
			if(!pu.checkPassword(oldPwd)){
				showAlert(mcontext, getString(R.string.password_refer_info));
				return;
			}
			if(!pu.checkPassword(newPwd)){
				showAlert(mcontext, getString(R.string.password_refer_info));
				return;
			}
			if(oldPwd.equals(newPwd)){
				showAlert(mcontext, getString(R.string.UpdatePasswordActivity_dialog_content_error_pwd));
				return;
			}
			// Arrives as params[0] old and params[1] new; note the service call takes the new
			// password before the old one.
			UpdatePasswordAsyncTask().execute(oldPwd,
					newPwd);
		}
	}
	
	public void showAlert(Context context, String message) {
		UserManageConstantDialog.showInfoDialog(context, getString(R.string.UpdatePasswordActivity_dialog_title), message);

	}
	
	
	//更新用户密码异步线程
	private SelfAsyncTask UpdatePasswordAsyncTask() {
		SelfAsyncTask sat = new SelfAsyncTask(mcontext, true);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {

			
			public BaseObjectVO doInBackgroundDeal(String... params) {
				// 返回的BaseObject对象
				BaseObjectVO baseObject = null;
				String sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
				// Without a stored session key no request is made, the result is null and nothing
				// is shown.
				if(sessionkey != null){
					String oldPassword = params[0];
					String newPassWord = params[1];
					UserInfoDataFromService gdfs = UserInfoDataFromService.getInstance(mcontext);
					String returnData = gdfs.NewUpdatePasswordFromService(sessionkey, newPassWord, oldPassword);
					if(returnData != null){
						baseObject = ReturnDataUtil.getBaseObjectResult(
								returnData);
					}
				}
				return baseObject;
			}

			
			public void onPostExecuteDeal(BaseObjectVO baseObject) {
				if (baseObject == null) {
					return;
				}
				if (baseObject.isResultObj()) {
					String userData = baseObject.getObj();
					UserInfoShareprefrence uiu = UserInfoShareprefrence
							.getInstance(mcontext);
					// The success toast and finishing happen only if the returned user data is
					// saved; a failed save leaves the screen open with no message.
					boolean flag = uiu.SaveUserInfo(userData);
					if (flag) {
						Toast.makeText(mcontext, R.string.UpdatePasswordActivity_toast_update_pwd_success, Toast.LENGTH_SHORT)
								.show();
						FinishActivity();
					}
				}
				else{
					// A refusal without a reason shows nothing.
					if(baseObject.getReason() != null){
						Toast.makeText(mcontext, baseObject.getReason(), Toast.LENGTH_SHORT).show();
					}
				}
			}

			
			public void onFinishedExecute() {
				
			}
		});
		return sat;
	}
	
	public boolean onKeyDown(int keyCode,KeyEvent event)  {
		boolean flag = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back key closes the screen directly and is consumed by returning true.
            FinishActivity();
            break;
        default:
    		flag = super.onKeyDown(keyCode, event);
    		break;
        }
        return flag;
	}
	
	private void FinishActivity(){
		// Hands back RESULT_OK with the saved intent whether or not a password change happened.
		this.setResult(RESULT_OK, homeIntent);
		finish();
		UserManageActTransUtilty.LeftPushInTrans(this);
	}
	
}
