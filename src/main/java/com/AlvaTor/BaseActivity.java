/*
 * Every screen built on this class gets the shared layout from initBaseView, which fills the
 * protected view fields that subclasses then use. The onStatic methods run the framework lifecycle
 * call and then report to the analytics agent, so a subclass that overrides onResume or onPause
 * must route through them to keep its statistics. The fragment helpers all commit with state loss
 * allowed. AfterUserInfoChanged starts a new background thread on each call and reports nothing
 * back.
 */
package com.AlvaTor;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Drarorel.R;
import com.TeldeRex.SpecialClass.SpecialClassUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Base screen of the library: a navigation bar (left button, title, right button) above
 * mainlayout, into which subclasses add their content view.
 * Subclasses either call super.onCreate, or super.onStaticCreate in its place; likewise
 * onStaticResume / onStaticPause stand in for super.onResume / super.onPause and also count the
 * page in the statistics.
 */
public class BaseActivity extends FragmentActivity {

	/** 导航条 */
	protected RelativeLayout navigationBarLayout;
	/** 导航条左侧按钮，默认隐藏 */
	protected ImageButton leftButton;
	/** 导航条右侧按钮，默认隐藏 */
	protected ImageButton rightButton;
	/** 导航条标题 */
	protected TextView top_textview;
	/** 内容区 */
	protected LinearLayout mainlayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate so the window exists, and before any subclass code that
		// touches leftButton or mainlayout, which stay null until this call.
		initBaseView();
	}

	/**
	 * 代替onCreate使用，创建带导航条的基础界面
	 */
	protected void onStaticCreate(Bundle savedInstanceState, Context context) {
		super.onCreate(savedInstanceState);
		initBaseView();
	}

	protected void onStaticResume(Context context) {
		onStaticResume(context, 0, null);
	}

	protected void onStaticResume(Context context, String actName) {
		onStaticResume(context, 0, actName);
	}

	/**
	 * 代替onResume使用，并开始页面统计
	 */
	protected void onStaticResume(Context context, int userId, String actName) {
		super.onResume();
		// A null page name skips page tracking, while the session-level onResume below is reported
		// in either case.
		if (actName != null) {
			MobclickAgent.onPageStart(actName);
		}
		MobclickAgent.onResume(context);
	}

	protected void onStaticPause(Context context) {
		onStaticPause(context, 0, null);
	}

	protected void onStaticPause(Context context, String actName) {
		onStaticPause(context, 0, actName);
	}

	/**
	 * 代替onPause使用，并结束页面统计
	 */
	protected void onStaticPause(Context context, int userId, String actName) {
		super.onPause();
		// Should be given the same page name as the matching onStaticResume, so that page start
		// and end calls pair up.
		if (actName != null) {
			MobclickAgent.onPageEnd(actName);
		}
		MobclickAgent.onPause(context);
	}

	/**
	 * 在容器 containerId 中显示 showFragment，隐藏 hideFragment（第一次显示时加入容器）
	 */
	protected void setFragmentView(FragmentManager fm, int containerId, Fragment hideFragment, Fragment showFragment) {
		FragmentTransaction ft = fm.beginTransaction();
		// The hidden fragment stays attached with its state, so showing it again later does not
		// recreate it; a null or not-yet-added fragment is ignored.
		if (hideFragment != null && hideFragment.isAdded()) {
			ft.hide(hideFragment);
		}
		// The first display adds the fragment to the container and later displays only unhide it,
		// so one fragment is never added twice.
		if (showFragment.isAdded()) {
			ft.show(showFragment);
		} else {
			ft.add(containerId, showFragment);
		}
		// Allowing state loss lets the switch run even after onSaveInstanceState, where commit
		// would throw, at the cost of losing the change if the activity is restored.
		ft.commitAllowingStateLoss();
	}

	/**
	 * 在容器 containerId 中显示 fragment（替换容器中原有的）
	 */
	protected void setFragmentView(int containerId, Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
	}

	/**
	 * 同 setFragmentView(fm, containerId, hide, show)，切换时不带动画、立即生效（搜索框输入时频繁切换用）
	 */
	protected void setFragmentViewTimeShort(FragmentManager fm, int containerId, Fragment hideFragment, Fragment showFragment) {
		setFragmentView(fm, containerId, hideFragment, showFragment);
		// Runs the queued transaction now, so isAdded and the views reflect the switch as soon as
		// this method returns.
		fm.executePendingTransactions();
	}

	/**
	 * 容器中移除 oldFragment，换上 newFragment
	 */
	protected void replaceFragmentView(FragmentManager fm, int containerId, Fragment oldFragment, Fragment newFragment) {
		FragmentTransaction ft = fm.beginTransaction();
		// replace already clears the container; the explicit remove also takes out an old fragment
		// that sits in another container.
		if (oldFragment != null && oldFragment.isAdded()) {
			ft.remove(oldFragment);
		}
		ft.replace(containerId, newFragment);
		ft.commitAllowingStateLoss();
	}

	/**
	 * 两个页签按钮：selectBtn 选中，unSelectBtn 取消选中（选中样式由按钮的 selector 决定）
	 */
	protected void setTabBtnStyle(View selectBtn, View unSelectBtn) {
		if (unSelectBtn != null && selectBtn != null) {
			unSelectBtn.setSelected(false);
			selectBtn.setSelected(true);
		}
	}

	/**
	 * 登录用户改变（登录、激活、注册完成）后调用：该用户在本地暂存、尚未上传的专科定制信息在后台同步到服务器。
	 * userId 无效（0）时返回false。
	 */
	protected boolean AfterUserInfoChanged(final int userId, String userName) {
		if (userId == 0) {
			return false;
		}
		// The application context is handed to the thread so the background work keeps no
		// reference to this activity.
		final Context appContext = getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				SpecialClassUtil.getInstance().SynchroSpecialistInfo(appContext, userId);
			}
		}).start();
		// True only means the work was started, not that it finished or succeeded.
		return true;
	}

	private void initBaseView() {
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_basemain);
		navigationBarLayout = (RelativeLayout) findViewById(R.id.common_basemain_navigationbar_layout);
		leftButton = (ImageButton) findViewById(R.id.common_base_toptitle_left_img);
		rightButton = (ImageButton) findViewById(R.id.common_base_toptitle_right_img);
		top_textview = (TextView) findViewById(R.id.common_base_top_title_textview);
		mainlayout = (LinearLayout) findViewById(R.id.common_basemain_main_layout);
		// Both side buttons start hidden; subclasses make them visible and set their images and
		// listeners.
		leftButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
	}
}
