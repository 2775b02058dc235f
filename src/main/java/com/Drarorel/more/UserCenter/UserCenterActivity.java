/*
 * Builds the user-center home screen. It inflates the main layout into the inherited container and
 * sends the back button and six tappable rows to one click handler. On each resume it shows either
 * the logged-in or the logged-out fragment, based on the stored login state. At creation it starts
 * a background update check when the network is available and labels the update row from the
 * result; offline, the row only shows the installed version. Leaving by the back button or the
 * back key always returns RESULT_OK with the intent that launched the page.
 */
package com.Drarorel.more.UserCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Drarorel.MJAbsBaseActivity;
import com.Drarorel.R;
import com.Drarorel.more.FeedBackActivity;
import com.Drarorel.share.BaiduSocialShareUtil;
import com.Drarorel.statistic.MJStaticEventUtility;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.PhoneInfoUtils;
import com.TeldeRex.Util.IntentToUserManageActUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;

/**
 * @name UserCenterActivity
 * @description 用户中心主页面 未登录和登陆版
 */
public class UserCenterActivity extends MJAbsBaseActivity implements
		View.OnClickListener {
	private Context mcontext;

	// 布局相关
	private LinearLayout settingBtn = null;
	private LinearLayout specialityBtn = null;
	private LinearLayout feedBackBtn = null;
	private LinearLayout moreBtn = null;
	private LinearLayout share2other = null;
	private RelativeLayout updateLayout;
	private TextView updateFlagTxt;
	
	/**
	 * Both fragments are created once in initView and reused on every resume, so each keeps its
	 * instance while this page stays alive.
	 */
	private Fragment userCenterLoginFragment;
	private Fragment userCenterUnLoginFragment;

	/**
	 * Kept only to be handed back unchanged as the result data in onFinishResult.
	 */
	private Intent homeIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
	    super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		homeIntent = getIntent();
		// 把此页面添加到关闭窗口集合里
		CloseActivityClass.activityList.add(this);
		// initView must run before the update check, because both the callback and the offline
		// branch write to updateFlagTxt, which initView looks up.
		initView();
		if (CheckInternet.getInstance(mcontext).checkInternet()) {
			UpdateSoftUtil updateSoftUtil = new UpdateSoftUtil();
			// The startup check passes true and registers a listener for the result. The manual
			// check from the update row passes false and registers none, so only this check
			// changes the label.
			updateSoftUtil.GetAppUpdateInfoFromServiceAsyncTask(mcontext, true)
					.execute();
			updateSoftUtil
					.setGetAppUpdateInfoInterface(new UpdateSoftUtil.GetAppUpdateInfoInterface() {

						public void afterFindUpdateInfo(boolean isNewest) {
							// A true flag shows the new-version text in the highlight colour. A
							// false flag shows the current-version text followed by the installed
							// version number, the same label the offline branch writes.
							if (isNewest) {
								// The null checks cover a layout without the flag view, since
								// findViewById returns null in that case.
								if (updateFlagTxt != null) {
									updateFlagTxt
											.setText(getString(R.string.usercenteractivity_0_new_version));
									updateFlagTxt.setTextColor(getResources()
											.getColor(R.color._F7971C));
								}
							} else {
								if (updateFlagTxt != null) {
									updateFlagTxt
											.setText(getString(R.string.usercenteractivity_0_cur_version)
													+ PhoneInfoUtils
															.getInstance(
																	mcontext)
															.getAppVersionNum());
								}
							}

						}
					});
		} else {
			if (updateFlagTxt != null) {
				updateFlagTxt.setText(getString(R.string.usercenteractivity_0_cur_version)
						+ PhoneInfoUtils.getInstance(mcontext)
								.getAppVersionNum());
			}
		}

	}

	private void initView() {
		// leftButton, top_textview and mainlayout are inherited. The row views below are found
		// through the activity, which only works after mainView has been added to mainlayout.
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		leftButton.setOnClickListener(this);
		top_textview.setText(getString(R.string.usercenteractivity_0_top_textview));
		// 加载主布局界面
		View mainView = LayoutInflater.from(mcontext).inflate(
				R.layout.usercenter_main, null);
		mainlayout.addView(mainView);
		settingBtn = (LinearLayout) findViewById(R.id.usercenter_main_btn_setting);
		settingBtn.setOnClickListener(this);
		specialityBtn = (LinearLayout) findViewById(R.id.usercenter_main_btn_sepcial);
		specialityBtn.setOnClickListener(this);
		feedBackBtn = (LinearLayout) findViewById(R.id.usercenter_main_btn_feedback);
		feedBackBtn.setOnClickListener(this);
		share2other = (LinearLayout) findViewById(R.id.usercenter_main_btn_share2other);
		share2other.setOnClickListener(this);

		updateLayout = (RelativeLayout) findViewById(R.id.usercenter_main_layout_update);
		updateLayout.setOnClickListener(this);

		updateFlagTxt = (TextView) findViewById(R.id.usercenter_main_update_flag_view);
		moreBtn = (LinearLayout) findViewById(R.id.usercenter_main_btn_more);
		moreBtn.setOnClickListener(this);
		
		userCenterLoginFragment = new UserCenterLoginFragment();
		userCenterUnLoginFragment = new UserCenterUnLoginFragment();
	}

	/**
	 * Dispatches by comparing the clicked view with each stored view. Settings, speciality,
	 * feedback, update and more log a statistics event first. Speciality, feedback and update show
	 * a network dialog instead when offline. Share and back need no network check.
	 */
	public void onClick(View v) {
		if (v.equals(leftButton)) {
			onFinishResult();
		} else if (v.equals(settingBtn)) {
			MJStaticEventUtility.onEvent(mcontext,
					R.string.usercenteractivity_0_module,
					R.string.usercenteractivity_0_set);// 数据统计
			Intent intent = new Intent();
			intent.setClass(mcontext, SettingActivity.class);
			startActivity(intent);
		} else if (v.equals(specialityBtn)) {
			if (!CheckInternet.getInstance(mcontext).checkInternet()) {
				CheckInternet.netDialog(mcontext);
			} else {
				MJStaticEventUtility.onEvent(mcontext,
						R.string.settingactivity_0_module,
						R.string.usercenteractivity_0_speciality);
				IntentToUserManageActUtil.IntentToSpecialListV2Activity(this);
			}

		} else if (v.equals(feedBackBtn)) {
			if (!CheckInternet.getInstance(mcontext).checkInternet()) {
				CheckInternet.netDialog(mcontext);
			} else {
				MJStaticEventUtility.onEvent(mcontext,
						R.string.usercenteractivity_0_module,
						R.string.usercenteractivity_0_feed);// 数据统计
				Intent intent = new Intent();
				intent.setClass(mcontext, FeedBackActivity.class);
				startActivity(intent);
			}

		} else if (v.equals(share2other)) {
			BaiduSocialShareUtil baiduSocialShareUtil = new BaiduSocialShareUtil(
					this);
			baiduSocialShareUtil.shareAppToFriend();
		} else if (v.equals(updateLayout)) {
			if (!CheckInternet.getInstance(mcontext).checkInternet()) {
				CheckInternet.netDialog(mcontext);
			} else {
				MJStaticEventUtility.onEvent(mcontext,
						R.string.usercenteractivity_0_module,
						R.string.usercenteractivity_0_update);// 数据统计
				UpdateSoftUtil updateSoftUtil = new UpdateSoftUtil();
				updateSoftUtil.GetAppUpdateInfoFromServiceAsyncTask(mcontext,
						false).execute();
			}
		} else if (v.equals(moreBtn)) {
			MJStaticEventUtility.onEvent(mcontext,
					R.string.usercenteractivity_0_module,
					R.string.usercenteractivity_0_more);// 数据统计
			Intent intent = new Intent();
			intent.setClass(mcontext, MoreActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	public void onResume() {
	    // Re-reads the login state on every resume, so returning from the login, register or
	    // user-info screens shows the fragment that matches the new state.
	    super.onStaticResume(mcontext, null);
	    updateCurrentShowView();
	}
	
	private void updateCurrentShowView(){
	    boolean islogin = UserInfoShareprefrence
                .getInstance(mcontext).getLoginState();
	    if (islogin) {
	        // The fragment matching the state is passed last and the other one just before it. For
	        // example, when logged in, the logged-out fragment is passed and then the logged-in
	        // one, both for the same container.
	        replaceFragmentView(this.getSupportFragmentManager(), R.id.usercenter_main_fragment_layout, userCenterUnLoginFragment, userCenterLoginFragment);
        } else {
            replaceFragmentView(this.getSupportFragmentManager(), R.id.usercenter_main_fragment_layout, userCenterLoginFragment, userCenterUnLoginFragment);
        }
	}
	
	@Override
	public void onPause() {
	    super.onStaticPause(mcontext, null);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back-key event finishes the page; auto-repeat events with a repeat count
		// above zero are ignored. Returning false leaves the key event unconsumed by this handler.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onFinishResult();
		}
		return false;
	}

	@Override
	protected void onFinishResult() {
		// The launching intent is returned as result data with RESULT_OK, whichever way the page
		// is closed.
		setResult(RESULT_OK, homeIntent);
		finish();
	}
}
