/*
 * Home screen that shows either FeaturedFragment or EveryOneFocusFragment behind two tab buttons,
 * with title bar buttons that lead to the user center and to search. onCreate sets up update
 * checks, adds the activity to CloseActivityClass.activityList and builds the views. When a
 * network connection exists, it also starts the wallpaper, banner and SSO login tasks.
 * CurrentListState holds the selected tab: onClick changes it and onResume applies it again, so
 * the same tab shows whenever the activity returns to the foreground.
 */
package com.Drarorel.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.Drarorel.ConstantData;
import com.Drarorel.ParentActivity;
import com.Drarorel.R;
import com.Drarorel.main.Banner.BannerService;
import com.Drarorel.more.UserCenter.UserCenterActivity;
import com.Drarorel.search.TabSearchActivity;
import com.Drarorel.statistic.MJStaticEventUtility;
import com.Drarorel.wallPaper.WallPaperService;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.exception.LogUtil;
import com.TeldeRex.CheckSSOLoginDataAsyncTask;
import com.baidu.android.pushservice.PushManager;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class MainActivity extends ParentActivity implements View.OnClickListener
{
	public static String TAG = MainActivity.class.getSimpleName();

	private Button featured_btn, everyFocus_btn;
	private Intent intent = null;
	private FeaturedFragment featuredFragment = null;
	private EveryOneFocusFragment everyFocusFragment = null;
	private FragmentManager fm = null;
	/**
	 * 0 selects FeaturedFragment and 1 selects EveryOneFocusFragment. getCurrentList and
	 * UpdateTabUIState do nothing for any other value.
	 */
	private int CurrentListState = 0; // 精选0，最受关注1
	private Context mcontext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// With the automatic popup off, an update dialog appears only when updateListener receives
		// status 0.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(updateListener);
		CloseActivityClass.activityList.add(this);
		// initView assigns the buttons, the fragments and fm, so it must run before onResume calls
		// getCurrentList.
		initView();
		intent = getIntent();
		// With no connection, none of the three background tasks is started.
		if (CheckInternet.getInstance(mcontext).checkInternet()) {
			new WallPaperService.getWallPaperDataAsyncTask(mcontext).execute();
			new BannerService.getAdDataAsyncTask(mcontext).execute();
			new CheckSSOLoginDataAsyncTask(this, null).execute();
		}
	}

	/**
	 * Inflates the home layout into the inherited mainlayout container and wires the inherited
	 * title bar buttons. The two fragments are created once here and reused on every tab switch.
	 */
	private void initView()
	{
		View mainView = LayoutInflater.from(mcontext).inflate(R.layout.xshlmain2, null);
		mainlayout.addView(mainView);
		top_textview.setText(getString(R.string.mainactivity_0_top_textview));
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.navigate_usercenter_btn);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setImageResource(R.drawable.common_navigate_search_btn);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		featured_btn = (Button) findViewById(R.id.xshlmain_featured_btn);
		everyFocus_btn = (Button) findViewById(R.id.xshlmain_praise_btn);
		featured_btn.setOnClickListener(this);
		everyFocus_btn.setOnClickListener(this);

		fm = getSupportFragmentManager();
		featuredFragment = new FeaturedFragment();
		everyFocusFragment = new EveryOneFocusFragment();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(leftButton)) {// 用户中心
			MJStaticEventUtility.onEvent(mcontext,R.string.mainactivity_0_homepage_module,R.string.mainactivity_0_more);
			// setClass changes only the target of the launching Intent, so any extras it carried
			// pass on to UserCenterActivity, and likewise to TabSearchActivity below.
			intent.setClass(mcontext, UserCenterActivity.class);
			startActivityForResult(intent, ConstantData.MainToMore);
		} else if (v.equals(rightButton)) {// 搜索
			MJStaticEventUtility.onEvent(mcontext,R.string.mainactivity_0_homepage_module,R.string.mainactivity_0_search);
			intent.setClass(mcontext, TabSearchActivity.class);
			startActivityForResult(intent, ConstantData.ListToSearch);
		} else if (v.equals(featured_btn)) {// 精选
			MJStaticEventUtility.onEvent(mcontext,R.string.mainactivity_0_homepage_module,R.string.mainactivity_0_choose);
			CurrentListState = 0;
			getCurrentList(CurrentListState);
		} else if (v.equals(everyFocus_btn)) {// 人人关注
			MJStaticEventUtility.onEvent(mcontext,R.string.mainactivity_0_homepage_module,R.string.mainactivity_0_everyone);
			CurrentListState = 1;
			getCurrentList(CurrentListState);
		}
	}
	
	UmengUpdateListener updateListener = new UmengUpdateListener() {  
	    @Override  
	    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {  
	      switch (updateStatus) {  
	      // Status 0 is the only one handled; every other status is ignored silently.
	      case 0: // has update
	        LogUtil.i("--->", "callback result");
	        UmengUpdateAgent.showUpdateDialog(mcontext, updateInfo);  
	        break;  
	      default :
	    	  break;
	      }  
	    }  
	}; 

	@Override
	protected void onFinishResult() {

	}

	@Override
	protected void onResume() {
		super.onStaticResume(this);
		// Applies the saved tab again so the list is restored after returning from search or the
		// user center.
		getCurrentList(CurrentListState);
	}

	@Override
	protected void onPause() {
		super.onStaticPause(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// PushManager is told of the start here and of the stop in onStop, so the two calls come
		// in pairs.
		PushManager.activityStarted(this);// activity统计
	}

	@Override
	protected void onStop() {
		super.onStop();
		PushManager.activityStoped(this);// activity统计
	}

	/**
	 * @Description：获取当前页面
	 * @param tabItem 设定范围 1、0
	 */
	private void getCurrentList(int tabItem) {
		// The tab buttons are updated before the fragments are swapped. The fragment for the
		// chosen tab is passed last to setFragmentView, with the other one before it.
		UpdateTabUIState(tabItem);
		switch (tabItem) {
		case 0:
			setFragmentView(fm, R.id.xshlmain_list_fragment_layout,
					everyFocusFragment, featuredFragment);
			break;

		case 1:
			setFragmentView(fm, R.id.xshlmain_list_fragment_layout,
					featuredFragment, everyFocusFragment);
			break;

		default:
			break;
		}

	}

	/**
	 * @Description：更新tab
	 */
	private void UpdateTabUIState(int flag) {
		// The selected tab's button is passed first to setTabBtnStyle. Flags other than 0 and 1
		// leave both buttons unchanged.
		switch (flag) {
		case 0:
			setTabBtnStyle(featured_btn, everyFocus_btn);
			break;
		case 1:
			setTabBtnStyle(everyFocus_btn, featured_btn);
			break;
		}
	}
}
