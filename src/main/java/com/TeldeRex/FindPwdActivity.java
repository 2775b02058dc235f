/*
 * Hosts the password recovery screen with two tabs, by mobile and by email, switching between two
 * fragment instances in one container. onCreate builds the views and both fragments, then picks
 * the starting tab from INTENT_ACCOUNT: an email opens the email tab, a phone number the mobile
 * tab, and anything else has the extra removed and opens the mobile tab. Tab clicks mark the
 * selected button and call setFragmentView with the other fragment first and the chosen one last.
 * Removing an invalid account from this intent keeps the fragments, which read the same extra when
 * attached, from seeing it.
 */
package com.TeldeRex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.AlvaTor.PatternUtil;
import com.TeldeRex.Static.StatisticsUtil;
import com.TeldeRex.Util.FragmentUtil;

/**
 * Topic: 找回密码
 */
public class FindPwdActivity extends UserManageBaseActivity implements
		View.OnClickListener {

	/**
	 * Intent extra key for the account to prefill; EmailFindPwdFragment reads it too.
	 */
	public static final String INTENT_ACCOUNT = "account";
	
	private Context mcontext = null;
	private Intent homeIntent = null;

	private ImageButton mobile_btn = null;// 手机按钮
	private ImageButton email_btn = null;// 邮箱按钮

	// fragment 布局
	private FragmentUtil fu = null;
	private Fragment mobileFrag = null;
	private Fragment emailFrag = null;
	private FragmentManager fm = null;

	// 定制tab状态
	private final int MOBILEFRAGMENGID = 0;
	private final int EMAILFRAGMENGID = 1;

	/**
	 * Written only by tab clicks; the starting tab chosen in onCreate does not update it.
	 */
	private int CurrentFragState = MOBILEFRAGMENGID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;

		fu = FragmentUtil.getInstance();

		// initView must come first because it creates fm and both fragments, which
		// getCurrentFragment uses.
		initView();
		homeIntent = getIntent();
		
		String account = homeIntent.getStringExtra(INTENT_ACCOUNT);
		if (PatternUtil.getInstance().checkEmail(account)) {
			getCurrentFragment(EMAILFRAGMENGID);
		}else if(PatternUtil.getInstance().checkTelPhone(account)){
			getCurrentFragment(MOBILEFRAGMENGID);
		}else{
			// The extra is dropped so that neither fragment finds the invalid value through the
			// intent.
			homeIntent.removeExtra(INTENT_ACCOUNT);
			getCurrentFragment(MOBILEFRAGMENGID);
		}
	}

	private void initView() {
		View mainView = LayoutInflater.from(mcontext).inflate(
				R.layout.afum_findpwd_main, null);
		mainlayout.addView(mainView);
		mainlayout.setBackgroundResource(R.color.common_layout_bg);

		top_textview.setText(R.string.FindPwdActivity_title);

		leftButton.setVisibility(View.VISIBLE);// 按钮显示
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		leftButton.setOnClickListener(this);

		mobile_btn = (ImageButton) findViewById(R.id.findpwd_main_mobile_btn);
		email_btn = (ImageButton) findViewById(R.id.findpwd_main_email_btn);
		mobile_btn.setOnClickListener(this);
		email_btn.setOnClickListener(this);

		fm = getSupportFragmentManager();
		mobileFrag = new MobileFindPwdFragment();
		emailFrag = new EmailFindPwdFragment();
	}

	@Override
	public void onClick(View v) {
		if (leftButton.equals(v)) {
			FinishActivity();
		} else if (mobile_btn.equals(v)) {
			StatisticsUtil.UMStatistics(mcontext,
					getString(R.string.FindPwdActivity_btn_mobile));
			CurrentFragState = MOBILEFRAGMENGID;
			getCurrentFragment(CurrentFragState);
		} else if (email_btn.equals(v)) {
			StatisticsUtil.UMStatistics(mcontext,
					getString(R.string.FindPwdActivity_btn_email));
			CurrentFragState = EMAILFRAGMENGID;
			getCurrentFragment(CurrentFragState);
		}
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
	 * 更新状态过程
	 * 
	 * @param tabItem
	 */
	private void getCurrentFragment(int tabItem) {
		UpdateTabUIState(tabItem);
		switch (tabItem) {
		case MOBILEFRAGMENGID:

			// The first fragment argument is the tab being left and the second is the one to show;
			// the email case swaps them.
			setFragmentView(fm, R.id.findpwd_main_fragment_layout, emailFrag,
					mobileFrag);
			break;
		case EMAILFRAGMENGID:

			setFragmentView(fm, R.id.findpwd_main_fragment_layout, mobileFrag,
					emailFrag);
			break;
		default:
			break;
		}
	}

	/**
	 * 更新tab状态
	 * 
	 * @param flag
	 */
	private void UpdateTabUIState(int flag) {
		switch (flag) {
		case MOBILEFRAGMENGID:
			setTabBtnStyle(mobile_btn, email_btn);
			break;
		case EMAILFRAGMENGID:
			setTabBtnStyle(email_btn, mobile_btn);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置tab颜色
	 * 
	 * @param selectBtn
	 * @param unSelectBtn
	 */
	protected void setTabBtnStyle(ImageButton selectBtn,
			ImageButton unSelectBtn) {
		// The selected state changes only when both buttons exist.
		if (unSelectBtn != null && selectBtn != null) {
			unSelectBtn.setSelected(false);
			selectBtn.setSelected(true);
		}// 选中
	}

	/**
	 * Returns the launching intent, possibly with the account extra removed, with RESULT_OK, then
	 * plays the left-push transition.
	 */
	private void FinishActivity() {
		setResult(Activity.RESULT_OK, homeIntent);
		finish();
		UserManageActTransUtilty.LeftPushInTrans(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is never called here, and false is returned for every key, including
		// back after the activity has finished.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FinishActivity();
		}
		return false;
	}

}
