/*
 * Hosts two tabs that swap the all-packages and special-packages fragments in one container. The
 * chosen tab is kept in CurrentListState, starts as the special tab, and is shown again on every
 * resume. The title bar's left button opens the user center. Lifecycle work goes through the
 * parent's onStaticCreate, onStaticResume and onStaticPause.
 */
package com.Drarorel.Package;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.Drarorel.ParentActivity;
import com.Drarorel.R;
import com.Drarorel.more.UserCenter.UserCenterActivity;
import com.Drarorel.statistic.MJStaticEventUtility;
import com.AlvaTor.CloseActivityClass;

public class PackageActivity extends ParentActivity implements
		View.OnClickListener {

	private Context mcontext = null;
	private Intent intent = null;
	private Button allpack_btn, specialpack_btn;
	private AllPackagesFragment allpackFragment = null;
	private SpecialPackagesFragment specialpackFragment = null;
	private FragmentManager fm = null ;
	public static final int ALLLISTSTATE = 0;
	public static final int SPECIALLISTSTATE = 1;
	/**
	 * Reapplied in onResume, so returning to this screen shows the tab chosen last.
	 */
	private int CurrentListState = SPECIALLISTSTATE;//默认显示特别关注列表
	public static String TAG = PackageActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		//隐藏所有的软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Adds this activity to the shared CloseActivityClass.activityList.
		CloseActivityClass.activityList.add(this);
		initView();
		// The launching Intent is kept and later reused for the user center, so any extras it
		// carries are passed on.
		intent = this.getIntent();
	}

	private void initView() {

		View mainView = LayoutInflater.from(mcontext).inflate(
				R.layout.package_main, null);
		// mainlayout, top_textview and leftButton come from ParentActivity; the inflated view must
		// be added before findViewById can find the tab buttons.
		mainlayout.addView(mainView);

		top_textview.setText(getString(R.string.packageactivity_0_top_textview));
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.navigate_usercenter_btn);
		leftButton.setOnClickListener(this);

		allpack_btn = (Button) findViewById(R.id.packagemain_all_btn);
		specialpack_btn = (Button) findViewById(R.id.packagemain_special_btn);
		allpack_btn.setOnClickListener(this);
		specialpack_btn.setOnClickListener(this);
		
		fm = getSupportFragmentManager();
		// Both fragments are created once and reused on every tab switch, so each keeps its loaded
		// list.
		allpackFragment = new AllPackagesFragment();
		specialpackFragment = new SpecialPackagesFragment();
	}

	@Override
	protected void onResume() {
		super.onStaticResume(this);
		//按当前列表状态显示对应的列表
		getCurrentList(CurrentListState);
	}

	@Override
	protected void onFinishResult() {

	}

	@Override
	public void onClick(View v) {
		if (v.equals(leftButton)) {
			MJStaticEventUtility.onEvent(mcontext, R.string.packageactivity_0_top_textview,
					R.string.packageactivity_0_more);
			intent.setClass(mcontext, UserCenterActivity.class);
			// Re-targets the stored launch Intent at UserCenterActivity and starts it with request
			// code 7.
			startActivityForResult(intent, 7);
		}
		else if (v.equals(allpack_btn)) {
			MJStaticEventUtility.onEvent(mcontext, R.string.packageactivity_0_top_textview,
					R.string.packageactivity_0_all);
			CurrentListState = ALLLISTSTATE;
			getCurrentList(CurrentListState);
		} else if (v.equals(specialpack_btn)) {
			MJStaticEventUtility.onEvent(mcontext, R.string.packageactivity_0_top_textview,
					R.string.packageactivity_0_special);
			CurrentListState = SPECIALLISTSTATE;
			getCurrentList(CurrentListState);
		}
	}
	
	/**
	 * Restyles the tabs and then shows the matching fragment; setFragmentView gets the other tab's
	 * fragment before the one to show.
	 */
	private void getCurrentList(int tabItem){
		UpdateTabUIState(tabItem);
		
		switch (tabItem) {
		case ALLLISTSTATE:
			setFragmentView(fm, R.id.packagemain_list_fragment_layout, specialpackFragment, allpackFragment);
			break;
		case SPECIALLISTSTATE:
			setFragmentView(fm, R.id.packagemain_list_fragment_layout, allpackFragment, specialpackFragment);
			break;

		// Any value other than the two tab constants changes nothing.
		default:
			break;
		}
		
	}
	
	//改变TAB标签的类型
	private void UpdateTabUIState(int flag) {
			// setTabBtnStyle receives the chosen tab's button first and the other tab's button
			// second.
			switch (flag) {
			case ALLLISTSTATE:
				setTabBtnStyle(allpack_btn, specialpack_btn);
				break;
			case SPECIALLISTSTATE:
				setTabBtnStyle(specialpack_btn, allpack_btn);
				break;
			default:
				break;
			}
	}
	
	@Override
	protected void onPause() {
		super.onStaticPause(this);
	}
	
}
