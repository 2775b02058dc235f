/*
 * Hosts a SubscribeMagazineFragment and turns the title bar's right button into a two-state toggle
 * for that fragment's delete mode. The button's tag holds the drawable id it shows, and onClick,
 * notifyCurrentFragmentAdapter and the SubscribeManagedListener callbacks PreManageMode and
 * AfterManagedMode read or rewrite that tag to decide and record the mode. The left button opens
 * the user center. While the fragment is in delete mode, the back key first leaves that mode.
 */
package com.Drarorel.Magazine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.Drarorel.ParentActivity;
import com.Drarorel.R;
import com.Drarorel.more.UserCenter.UserCenterActivity;
import com.Drarorel.statistic.MJStaticEventUtility;
import com.AlvaTor.CloseActivityClass;
import com.TeldeRex.Util.UserInfoShareprefrence;

//最新刊物列表页（博采）页面
public class MagazineActivity extends ParentActivity implements View.OnClickListener , SubscribeMagazineFragment.SubscribeManagedListener{
	private Context mcontext; 
	/**
	 * Set from getIntent() in onCreate and reused by the left-button click, so the launching
	 * intent's extras go along to the user center.
	 */
	private Intent  intent = null ;

	private Fragment subscribeFragment = null;

	private boolean isDeleteMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);
		mcontext  =  this ;
		
		CloseActivityClass.activityList.add(this);
		initView();
		
		intent =  getIntent();
	}
	private void initView() {
		View mainView = LayoutInflater.from(mcontext).inflate(R.layout.magazine_main, null);
		mainlayout.addView(mainView);
		top_textview.setText(getString(R.string.magazineactivity_0_top_textview));
		
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.navigate_usercenter_btn);
		leftButton.setOnClickListener(this);
		
		// The tag set here must exist before any click or notifyCurrentFragmentAdapter reads
		// rightButton.getTag(), which would otherwise be null; INVISIBLE keeps the button's space
		// in the bar.
		setRightBtnImageState(R.drawable.navigate_delete_btn , false);
		rightButton.setOnClickListener(this);
		
		subscribeFragment  = new SubscribeMagazineFragment();
		setFragmentView(R.id.magazinemain_list_fragment_layout,subscribeFragment);
		 
	}  

	@Override
	protected void onFinishResult() {
		
	}
	@Override
	protected void onResume() { 
		super.onStaticResume(this);
		
		rightButton.setVisibility(UserInfoShareprefrence.getInstance(mcontext).getLoginState()?View.VISIBLE:View.GONE);
		// AfterManagedMode puts the complete tag on the button, so the next call always takes its
		// complete branch and calls updateDeleteMode(false) when the fragment is visible.
		AfterManagedMode();
		notifyCurrentFragmentAdapter();
		
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(leftButton)) {
			MJStaticEventUtility.onEvent(mcontext, R.string.magazineactivity_0_periodical_module, R.string.magazineactivity_0_more);
			intent.setClass(mcontext, UserCenterActivity.class);
			startActivity(intent);
		} else if (v.equals(rightButton)) {
			// The tag, boxed to Integer by setTag, tells which state is shown: the delete icon
			// enters delete mode and swaps to the complete icon, and the complete icon leaves
			// delete mode and swaps back.
			if (rightButton.getTag().equals(R.drawable.navigate_delete_btn)) {
				MJStaticEventUtility.onEvent(mcontext, R.string.magazineactivity_0_periodical_module, R.string.magazineactivity_0_manage);
				if (subscribeFragment!=null && subscribeFragment.isVisible()) {
					((SubscribeMagazineFragment)subscribeFragment).updateDeleteMode(true);
					AfterManagedMode();
					isDeleteMode  = false;
				}
			} else if (rightButton.getTag().equals(R.drawable.navigate_complete_btn)) {
				MJStaticEventUtility.onEvent(mcontext, R.string.magazineactivity_0_periodical_module, R.string.magazineactivity_0_cancle);
				if (subscribeFragment!=null && subscribeFragment.isVisible()) {
					((SubscribeMagazineFragment)subscribeFragment).updateDeleteMode(false);
					PreManageMode(true);
					isDeleteMode  = true ;
				}
			}
		} 

	}
	protected void notifyCurrentFragmentAdapter() { 
		if (subscribeFragment!=null && subscribeFragment.isVisible()) {
			if (rightButton.getTag().equals(R.drawable.navigate_delete_btn)) {
				((SubscribeMagazineFragment)subscribeFragment).updateDeleteMode(true);
			} else if (rightButton.getTag().equals(R.drawable.navigate_complete_btn)) {
				((SubscribeMagazineFragment)subscribeFragment).updateDeleteMode(false);
			}
		}
	}
	/**
	 * Icon and tag always change together, which keeps the tag comparisons in onClick and
	 * notifyCurrentFragmentAdapter in step with what the user sees.
	 */
	private void setRightBtnImageState(int resID, boolean isShow) {
		rightButton.setImageResource(resID);
		rightButton.setTag(resID);
		rightButton.setVisibility(isShow?View.VISIBLE:View.INVISIBLE);
	}

	@Override
	public void CancelMagazineSubscribeState(Magazine magazine) {
	}
	 
	@Override
	public void PreManageMode(boolean isvisible) {
		setRightBtnImageState(R.drawable.navigate_delete_btn, isvisible);
	}
	@Override
	public void AfterManagedMode() {
		setRightBtnImageState(R.drawable.navigate_complete_btn, true);
	}
	
	@Override
	protected void onPause() {
		super.onStaticPause(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Back is consumed only while the visible fragment is in delete mode; it then exits that
		// mode instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK	&& subscribeFragment!=null && subscribeFragment.isVisible() && ((SubscribeMagazineFragment)subscribeFragment).isDeleteMode()) {
			((SubscribeMagazineFragment)subscribeFragment).updateDeleteMode(false); 
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
}
