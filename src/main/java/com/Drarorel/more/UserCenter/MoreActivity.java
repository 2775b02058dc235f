/*
 * Builds the "more" screen on top of the shared base activity and sends taps on its entries to
 * other screens. onCreate inflates the layout into the inherited container and wires the back
 * arrow. onBtnClick is not registered as a listener in this class, so it is reached from outside
 * it. It logs a statistics event, then opens the wallpaper list, the help guide, the market page
 * or an in-app browser page. Every entry except help checks connectivity first and shows the
 * network dialog when offline. Both exits, the back arrow and the hardware back key, go through
 * onFinishResult, which returns the launching intent with RESULT_OK.
 */
package com.Drarorel.more.UserCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Drarorel.IntentActService;
import com.Drarorel.MJAbsBaseActivity;
import com.Drarorel.R;
import com.Drarorel.more.OperationGuideActivity;
import com.Drarorel.statistic.MJStaticEventUtility;
import com.Drarorel.wallPaper.WallPaperListActivity;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.LoadSysSoft;

/**
 * 更多
 */
public class MoreActivity extends MJAbsBaseActivity {

	/**
	 * Intent that started this screen, kept so onFinishResult can hand it back as the result data.
	 */
	private Intent homeIntent = null;
	/** 上下文对象 */
	private Context mcontext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Calls the base class's create step instead of the framework's onCreate; mainlayout,
		// top_textview and leftButton used below are fields of that base class.
		super.onStaticCreate(savedInstanceState, this);
		this.mcontext = this;
		this.homeIntent = getIntent();

		CloseActivityClass.activityList.add(this); // 使用集合管理activity,活动销毁时使用

		// Inflated with a null parent, so the root's own layout parameters are dropped and
		// replaced by the match-parent width and wrap-content height given on the next call.
		View mainView = LayoutInflater.from(mcontext).inflate(
				R.layout.more_new_main, null);
		mainlayout.addView(mainView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));// 将布局添加到父布局中

		top_textview.setText(getString(R.string.moreactivity_0_top_textview));
		
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		// The back arrow uses the same exit path as the hardware back key, so the caller receives
		// RESULT_OK with its own intent either way.
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onFinishResult();
			}
		});
	}

	/**
	 * more的按钮之间转换
	 * 
	 * @param v
	 */
	public void onBtnClick(View v) {
		// Dispatches on the tapped view's id; an id not listed falls to default and nothing
		// happens.
		switch (v.getId()) {
		case R.id.more_main_btn_wallpaper:// 更换主题
		{
			// When offline, only the network dialog is shown and no statistics event is sent; the
			// same pattern repeats for the entries below.
			if (CheckInternet.getInstance(mcontext).checkInternet()) {
				MJStaticEventUtility.onEvent(mcontext,
						R.string.moreactivity_0_module,
						R.string.moreactivity_0_theme);
				Intent intent = new Intent();
				intent.setClass(mcontext, WallPaperListActivity.class);
				// Request code 1 is also used by the help entry, so a result handler could not
				// tell the two apart by code alone.
				startActivityForResult(intent, 1);
			} else {
				CheckInternet.netDialog(mcontext);
			}
		}
			break;
		case R.id.more_main_btn_help:// 使用帮助
		{
			// Help is the only entry opened without a connectivity check, so it also works
			// offline.
			Intent intent = new Intent();
			MJStaticEventUtility.onEvent(mcontext,
					R.string.moreactivity_0_module,
					R.string.more_new_main_0_help);
			intent.setClass(mcontext, OperationGuideActivity.class);

			startActivityForResult(intent, 1);

		}
			break;
		case R.id.more_main_btn_valute:// 去评分
			if (CheckInternet.getInstance(mcontext).checkInternet()) {// 网络已经连接
				MJStaticEventUtility.onEvent(mcontext,
						R.string.moreactivity_0_module,
						R.string.more_new_main_0_rate);
				// A new helper is created on each tap and asked to open the market listing for
				// this app's own package name.
				LoadSysSoft soft = new LoadSysSoft();
				soft.OpenMarketApp(mcontext, getPackageName());
			} else {
				CheckInternet.netDialog(mcontext);
			}
			break;
		case R.id.more_main_btn_service:// 使用条款与隐私声明
			if (CheckInternet.getInstance(mcontext).checkInternet()) {// 网络已经连接
				MJStaticEventUtility.onEvent(mcontext,
						R.string.moreactivity_0_module,
						R.string.more_new_main_0_service);
				// The in-app browser screen is titled with the same string resource that labels
				// the statistics event.
				IntentActService.IntentToURLBrowerByTitleAct(this,
						getString(R.string.more_new_main_0_service),
						"http://wireless.vendor.example/static/public/privacy_medicalJournals.html?");// 地址
			} else {
				CheckInternet.netDialog(mcontext);
			}
			break;
		case R.id.more_main_btn_about:// 关于我们
			if (CheckInternet.getInstance(mcontext).checkInternet()) {// 网络已经连接
				MJStaticEventUtility.onEvent(mcontext,
						R.string.moreactivity_0_module,
						R.string.more_new_main_0_about);
				IntentActService.IntentToURLBrowerByTitleAct(this,
						getString(R.string.more_new_main_0_about),
						"http://wireless.vendor.example/static/public/ad/aboutUs.html?");// 网址
			} else {
				CheckInternet.netDialog(mcontext);
			}
			break;
		// This entry is logged under the user-center module ids rather than the more-screen ones,
		// so its events are counted under a different module.
		case R.id.usercenter_main_btn_app:// 应用推荐
			if (CheckInternet.getInstance(mcontext).checkInternet()) {
				MJStaticEventUtility.onEvent(mcontext,
						R.string.usercenteractivity_0_module,
						R.string.usercenteractivity_0_app);
				IntentActService
						.IntentToURLBrowerByTitleAct(
								this,
								getString(R.string.usercenteractivity_0_app),
								"http://wireless.vendor.example/static/public/ad/appList_wx.html?");// 地址
			} else {
				// 网络未连接
				CheckInternet.netDialog(mcontext);
			}
			break;
		case R.id.more_main_btn_link:// 联系服务
		{
			if (CheckInternet.getInstance(mcontext).checkInternet()) {// 网络已经连接
				MJStaticEventUtility.onEvent(mcontext,
						R.string.moreactivity_0_module,
						R.string.more_new_main_0_contact_service);
				IntentActService.IntentToURLBrowerByTitleAct(this,getString(R.string.more_new_main_0_contact_service), "http://wireless.vendor.example/static/public/contact.html?");
			} else {
				CheckInternet.netDialog(mcontext);
			}
		}
			break;
		default:
			break;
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press acts; repeats from holding the key are ignored so finish is
		// not requested again and again.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onFinishResult();
		}
		// False is returned for every key, including the handled back press, so no key is reported
		// as consumed here.
		return false;
	}

	/** 退出时要执行的动作 */
	@Override
	protected void onFinishResult() {
		// The caller gets back the same intent it started this screen with, including its extras.
		setResult(Activity.RESULT_OK, homeIntent);
		finish();
	}
}
