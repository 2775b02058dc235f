/*
 * Hosts two tabs, favorites and followed items, in one fragment container and switches between
 * FavoriteListFragment and FocusManagerFragment. CurrentListState records the chosen tab, and
 * onResume reapplies it, so the same tab shows on return from another screen. The right navigation
 * button is the edit/done switch for the follow tab. Its tag holds the drawable id now on screen,
 * and onClick and onKeyDown read that tag to move the fragment between managing and listing.
 */
package com.Drarorel.myliterature;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.Drarorel.MJUserRoleAuthority;
import com.Drarorel.ParentActivity;
import com.Drarorel.R;
import com.Drarorel.more.UserCenter.UserCenterActivity;
import com.AlvaTor.CloseActivityClass;

/*******************************************************************************
 * <strong>Title : MyLiteratureActivity<br>
 * </strong> <br>
 * <strong>Description : 我的文献主activity<br>
 * </strong> <br>
 ******************************************************************************/
public class MyLiteratureActivity extends ParentActivity implements View.OnClickListener
{
	/**
	 * Tab codes read by getCurrentList and UpdateTabUIStyle. Any other value matches no case and
	 * changes only CurrentListState.
	 */
	public final static int FavoriteState=0;//收藏文献
	public final static int FocusState=1;//关注文献
	public static String TAG=MyLiteratureActivity.class.getSimpleName();
	
	//VIEW
	private Button favoriteBtn;	
	private Button focusBtn;	
	
	//Context
	private Context mcontext;
	
	private Intent intent=null;
	/**
	 * Both fragments are created once in initView and reused on every tab switch.
	 */
	private FavoriteListFragment favoriteListFragment=null;//收藏列表显示布局
	private FocusManagerFragment focusManagerFragment=null;//关注管理布局
	private FragmentManager fm=null;
	
	//参数
	private int CurrentListState=FavoriteState;//默认为收藏state
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onStaticCreate(savedInstanceState,this);
		mcontext=MyLiteratureActivity.this;
		CloseActivityClass.activityList.add(this);
		initView();
		// intent is read only while handling clicks, which come after onCreate has set it.
		intent=getIntent();
	}
	
	private void initView()
	{
		View mainView=LayoutInflater.from(mcontext).inflate(R.layout.myliterature_main, null);
		mainlayout.addView(mainView);
		top_textview.setText(getString(R.string.myliteratureactivity_0_top_textview));
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.navigate_usercenter_btn);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		// Sets the tag as well as the image, so the button starts in the edit state.
		setRightBtnStyle(R.drawable.navigate_edit_btn);
		
		//UI
		favoriteBtn=(Button) findViewById(R.id.myliterature_main_fav_btn);
		focusBtn=(Button) findViewById(R.id.myliterature_main_focus_btn);
		favoriteBtn.setOnClickListener(this);
		focusBtn.setOnClickListener(this);
		
		//Fragment
		fm=getSupportFragmentManager();
		favoriteListFragment=new FavoriteListFragment();
		focusManagerFragment=new FocusManagerFragment();
	}	
	
	@Override
	protected void onResume()
	{
		super.onStaticResume(this);
		//获得当前的状态
		getCurrentList(CurrentListState);
	}
	public void onClick(View v)
	{
		if (v.equals(leftButton)) {
			// Reuses the launching intent, with request code 7.
			intent.setClass(mcontext, UserCenterActivity.class);
			startActivityForResult(intent,7);
		}else if (v.equals(favoriteBtn)) {
			getCurrentList(FavoriteState);
			// The favorites tab has no edit mode, so the edit/done button is hidden there.
			rightButton.setVisibility(View.GONE);
		}else if(v.equals(focusBtn)) {		
			rightButton.setVisibility(View.VISIBLE);
			getCurrentList(FocusState);
		}else if (v.equals(rightButton)) {
			boolean JudgeLogin=MJUserRoleAuthority.getInstance().JudgeUserRole(mcontext);
			// When the user role check fails, the button does nothing.
			if (JudgeLogin) {
				// The tag is the Integer stored by setRightBtnStyle, and equals against the boxed
				// drawable id tells which state is on screen. Edit puts the fragment into managing
				// and shows done; done returns it to the list and shows edit again.
				if (rightButton.getTag().equals(R.drawable.navigate_edit_btn)) {
					focusManagerFragment.FocusManagerState();
					setRightBtnStyle(R.drawable.navigate_complete_btn);
				}else if(rightButton.getTag().equals(R.drawable.navigate_complete_btn)) {
					focusManagerFragment.FocusListState();
					setRightBtnStyle(R.drawable.navigate_edit_btn);
				}					
			}					
		}				
	}
	
	private void setRightBtnStyle(int rid)
	{
		// Tag and image are always set together, so the tag matches what is on screen.
		rightButton.setTag(rid);
		rightButton.setImageResource(rid);
	}
	
	private void getCurrentList(int CurrentState)
	{
		// Stored before the switch so that onResume restores this tab.
		CurrentListState=CurrentState;
		
		UpdateTabUIStyle(CurrentState);
		
		switch (CurrentState) {
		case FavoriteState://收藏列表
			// Passes the fragment being left before the one being shown; the focus case uses the
			// mirror order.
			setFragmentView(fm,R.id.myliterature_main_list_fragment_layout,focusManagerFragment,favoriteListFragment);			
			break;
		case FocusState://关注列表
			setFragmentView(fm,R.id.myliterature_main_list_fragment_layout,favoriteListFragment,focusManagerFragment);	
			break;
		}		
	}
	
	private void UpdateTabUIStyle(int flag)
	{
		switch (flag) {
		case FavoriteState:
			// The selected tab's button is passed first, the other second.
			setTabBtnStyle(favoriteBtn, focusBtn);
			break;
		case FocusState:
			setTabBtnStyle(focusBtn, favoriteBtn);	
			break;
		}
	}
	
	@Override
	protected void onPause(){
		super.onStaticPause(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean res=true;
		// Back in the follow tab while editing only leaves edit mode and resets the button, and
		// returns true so the activity stays open. Any other key or state goes to the parent.
		if (keyCode == KeyEvent.KEYCODE_BACK && CurrentListState==FocusState
				&& focusManagerFragment.isVisible()&&focusManagerFragment.isEditMode()) {
			// 返回键先退出关注编辑模式
			focusManagerFragment.FocusListState();
			setRightBtnStyle(R.drawable.navigate_edit_btn);
		}else {
			res=super.onKeyDown(keyCode, event);
		}
		return res;
	}
	
	@Override
	protected void onFinishResult(){
		
	}
}
