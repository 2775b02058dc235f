/*
 * Second registration step, where the user chooses to register as a doctor or as a student. Either
 * choice starts RegisterThirdActivity with an "ItemName" code inside a bundle and the invite code
 * received from the previous screen. The back button and the back key both finish with an OK
 * result and a left slide transition.
 */
package com.TeldeRex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.TeldeRex.Static.StatisticsUtil;

public class RegisterSecondActivity extends UserManageBaseActivity implements View.OnClickListener{
	
	public Context mcontext = null;
	private LinearLayout doctorBtn;
	private LinearLayout studentBtn;
	private ImageView iv_doctorbtn;
	private ImageView iv_studentbtn;
	
	/**
	 * An empty intent returned as the OK result when this screen finishes.
	 */
	Intent homeIntent = null;
	private String inviteCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState,this);		
		mcontext = this;
		homeIntent = new Intent();
		// Read once and passed on unchanged to the next step; it may be null if the launcher did
		// not send it.
		inviteCode = this.getIntent().getStringExtra("inviteCode_key");
		initView();
	}
	
	public void initView()
	{
		View mainView = LayoutInflater.from(mcontext).inflate(R.layout.afum_registersecond_main, null);
		mainlayout.addView(mainView);
		mainlayout.setBackgroundResource(R.color.common_layout_bg);
		
		top_textview.setText(R.string.RegisterSecondActivity_title);
		
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn );
		leftButton.setOnClickListener(this);
		
		doctorBtn = (LinearLayout) findViewById(R.id.register_main_btn_doctor_layout);
		iv_doctorbtn = (ImageView) findViewById(R.id.register_main_btn_doctor_img);
		iv_doctorbtn.setImageResource(R.drawable.afum_register_doctor_logo);
		doctorBtn.setOnClickListener(this);
		
		studentBtn = (LinearLayout) findViewById(R.id.register_main_btn_student_layout);
		iv_studentbtn = (ImageView) findViewById(R.id.register_main_btn_student_img);
		iv_studentbtn.setImageResource(R.drawable.afum_register_student_logo);
		studentBtn.setOnClickListener(this);	
	}

	@Override
	public void onClick(View v) {

		if(v.equals(leftButton)){
			
			StatisticsUtil.UMStatistics(mcontext,
					getString(R.string.RegisterSecondActivity_statistic_module) +
					getString(R.string.RegisterSecondActivity_btn_back));
			
			FinishActivity();
		}
		else{
			
			// Only the doctor and student layouts reach this branch, since they are the only other
			// views with this listener.
			Bundle bundle = new Bundle();
			if(v.equals(doctorBtn)){
				
				StatisticsUtil.UMStatistics(mcontext,
						getString(R.string.RegisterSecondActivity_statistic_module) +
						getString(R.string.RegisterSecondActivity_btn_doctor ));				
				// Role code read by the next step: 0 for doctor, 1 for student.
				bundle.putInt("ItemName", 0);
			}else if(v.equals(studentBtn)){
				
				StatisticsUtil.UMStatistics(mcontext,
						getString(R.string.RegisterSecondActivity_statistic_module) +
						getString(R.string.RegisterSecondActivity_btn_student ));				
				bundle.putInt("ItemName", 1);
			}
			Intent intent = new Intent();
			// The role bundle travels nested under "UserInfo", not as a top-level extra.
			intent.putExtra("UserInfo", bundle);
			intent.putExtra("inviteCode_key", inviteCode);
			intent.setClass(mcontext, RegisterThirdActivity.class);
			startActivity(intent);
			// The transition is applied after startActivity, and this screen stays on the back
			// stack.
			UserManageActTransUtilty.RightPushInTrans(this);
		}
	}

	@Override
	protected void onResume() {
		super.onStaticResume(this,null);
	}
	
	@Override
	protected void onPause() {
		super.onStaticPause(this,null);
	}

	/**
	 * Back finishes exactly as the back button does, and reports the key as handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if(keyCode == KeyEvent.KEYCODE_BACK ){
			FinishActivity();
			handled = true;
		}else{
			handled = super.onKeyDown(keyCode,  event);
		}
		return handled;
	}
	
	private void FinishActivity()
	{
		setResult(Activity.RESULT_OK, homeIntent);
		finish();
		UserManageActTransUtilty.LeftPushInTrans(this);
	}	
}
