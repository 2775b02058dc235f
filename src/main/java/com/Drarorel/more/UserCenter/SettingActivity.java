/*
 * Runs the settings screen: push and data-saving switches backed by stored preferences, password
 * change, cache clearing and logout. initView builds the layout, sets the two switches from their
 * stored flags, and shows the user-info and logout rows only while the stored login state is true.
 * Taps reach two handlers. onClick is registered on the back arrow and the logout row.
 * onButtonClick serves the password and cache rows and is not registered in this class. Logout and
 * cache clearing each open a confirmation dialog whose right button starts background work; after
 * logout the rows are hidden and three local databases are closed.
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
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.Drarorel.LocalSave.SharedPrefer.AppUseStateShareService;
import com.Drarorel.MJAbsBaseActivity;
import com.Drarorel.MJUserRoleAuthority;
import com.Drarorel.R;
import com.Drarorel.db4o.FavoriteLiteratureDB4oHelper;
import com.Drarorel.db4o.KeyWordDB4oHelper;
import com.Drarorel.db4o.MagazineDB4oHelper;
import com.Drarorel.more.DeleteOriginalAsyncTask;
import com.Drarorel.netdata.MJSessionKeyUtility;
import com.Drarorel.statistic.MJStaticEventUtility;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.BaseDialog;
import com.TeldeRex.AfterLogoutCallback;
import com.TeldeRex.DelSSOInfoAsyncTask;
import com.TeldeRex.LogoutLoginAsyncTask;
import com.TeldeRex.Util.IntentToUserManageActUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.VO.UserInfoVO;
import com.welveza.push.MJPushManager;

/**
 * 设置（个人信息设置、密码修改、清除缓存等操作）
 */
public class SettingActivity extends MJAbsBaseActivity implements View.OnClickListener {
	/** 上下文 */
	private Context mcontext = null;
	/** LinerLayout由用户决定是否显示其用户在注销时消失 */
	private LinearLayout logoutlayout;
	/** LinerLayout由用户决定是否显示其用户在注销时消失*/
	private LinearLayout userInfoLayout;
	/** 启动本页面的Intent，退出时作为结果返回*/
	private Intent homeIntent;
	/** 用来进行非省流量和省流量之间的转换 */
	private ToggleButton netSaveButton;
	/** 用来进行接收推送和拒绝接收之间的切换 */
	private ToggleButton pushBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onStaticCreate(savedInstanceState, this);
		this.mcontext = this;
		this.homeIntent = getIntent();

		CloseActivityClass.activityList.add(this);// 使用集合管理activity,活动销毁时使用
		// initView uses mcontext for inflating and for preference access, so it must run after
		// mcontext is set on the line above.
		initView();
	}

	// 初始化控件
	private void initView() {
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		// The activity itself is the listener, which is why onClick tells the back arrow apart by
		// reference.
		leftButton.setOnClickListener(this);
		
		top_textview.setText(getString(R.string.settingactivity_0_top_textview));

		View mainView = LayoutInflater.from(mcontext).inflate(
				R.layout.setting_main, null);
		mainlayout.addView(mainView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));// 将布局添加到父布局中

		// Looked up on the activity after the inflated settings layout has been added to the
		// container above.
		logoutlayout = (LinearLayout) findViewById(R.id.setting_main_btn_exit);
		logoutlayout.setOnClickListener(this);

		userInfoLayout = (LinearLayout) findViewById(R.id.setting_main_userinfo_layout);
		//pushBtn可用来设置推送的打开和关闭
		pushBtn = (ToggleButton) findViewById(R.id.setting_main_push_slipbutton);
		// 用于设置是否对流量进行限制
		netSaveButton = (ToggleButton) findViewById(R.id.setting_main_save_slipbutton);
		// 对sharedpreferences文件进行操作并返回状态
		boolean pushMessageState = AppUseStateShareService.getInstance(mcontext)
				.getPushMessageState();
		// For example, a stored push state of true leaves the switch unchecked, and false shows it
		// checked.
		pushBtn.setChecked(!pushMessageState);// 按钮选中状态与保存的推送状态相反
		boolean netLimit = AppUseStateShareService.getInstance(mcontext)
				.getPhoneTrafficSettingState();
		// Unlike the push switch, the data-saving switch mirrors its stored flag directly.
		netSaveButton.setChecked(netLimit);
		// 设置监听
		pushBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MJStaticEventUtility.onEvent(mcontext,
						R.string.settingactivity_0_module,
						R.string.settingactivity_0_push);
				AppUseStateShareService appUseStateShareService = AppUseStateShareService
						.getInstance(mcontext);
				// isChecked is not used; the stored flag is read and inverted, so each toggle
				// flips it once, for example from true to false.
				boolean pushstate = appUseStateShareService.getPushMessageState();
				appUseStateShareService.SetPushMessageState(!pushstate);//与当前的相反
				// The push manager is started after every toggle, whether push was turned on or
				// off, and only after the new state is saved.
				MJPushManager.startPush(mcontext);
			}
		});
		netSaveButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MJStaticEventUtility.onEvent(mcontext,
						R.string.settingactivity_0_module,
						R.string.settingactivity_0_save_net);
				AppUseStateShareService appUseStateShareService = AppUseStateShareService
						.getInstance(mcontext);
				boolean state = appUseStateShareService.getPhoneTrafficSettingState();
				// Same flip-the-stored-value approach as the push switch; a stored true becomes
				// false on the next toggle.
				appUseStateShareService.SetPhoneTrafficSettingState(!state);//与当前的相反
			}
			
		});
		
		// Both rows take the same visibility from the stored login state: shown when logged in,
		// hidden when logged out.
		if(userInfoLayout != null){
			userInfoLayout
			.setVisibility(UserInfoShareprefrence.getInstance(mcontext)
						.getLoginState() ? View.VISIBLE : View.GONE);// 根据登录状态显示
			logoutlayout
			.setVisibility(UserInfoShareprefrence.getInstance(mcontext)
						.getLoginState() ? View.VISIBLE : View.GONE);	
		}
	
	}

	@SuppressWarnings("static-access")
	public void onButtonClick(View v) {
		// Ids other than the password and cache rows do nothing.
		switch (v.getId()) {
		case R.id.setting_main_btn_updatepwd:// 修改密码
			// When online, the event is logged first, and the password screen opens only if the
			// role check passes; otherwise nothing further happens.
			if(CheckInternet.getInstance(mcontext).checkInternet()){
				MJStaticEventUtility.onEvent(mcontext, R.string.settingactivity_0_module,
					R.string.settingactivity_0_updatepwd);
				//判断用户权限
				if (MJUserRoleAuthority.getInstance().JudgeUserRole(mcontext)) {
					//跳转至修改密码
					IntentToUserManageActUtil.IntentToUpdatePasswordActivity(this);
				}
			}
			else{
				//网络未连接
				CheckInternet.netDialog(mcontext);
			}
			break;
		case R.id.setting_main_btn_clearup:// 清理缓存
			// The event is logged on every tap, before the user confirms or cancels, and no
			// network is needed for cache clearing.
			MJStaticEventUtility.onEvent(mcontext, R.string.settingactivity_0_module,
					R.string.settingactivity_0_clear_cache);
			
			ClearCacheDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The back arrow is matched by reference; any other view is compared by id against the
		// logout row.
		if (v.equals(leftButton)) {
			onFinishResult();
		} else if (v.getId() == logoutlayout.getId()) {
			// Logout requires the network; when offline, only the network dialog appears and no
			// event is logged.
			if(CheckInternet.getInstance(mcontext).checkInternet()){
				MJStaticEventUtility.onEvent(mcontext,
						R.string.usercenteractivity_0_module,
						R.string.usercenteractivity_0_exit);
				// Stored user info is read now and captured by the dialog; it may be null, which
				// the confirm handler checks before deleting SSO data.
				UserInfoVO userInfo = UserInfoShareprefrence.getInstance(mcontext)
						.getUserInfo();
				logoDialog(userInfo);
			}else {
				// 网络未连接
				CheckInternet.netDialog(mcontext);	
				}

		}
	}

	// 退出提示框
	private void logoDialog(final UserInfoVO userInfo) {
		// The dialog is shown first, and its title, content and button names are set on the
		// visible dialog afterwards.
		BaseDialog dialog = new BaseDialog(mcontext);
		dialog.show();
		dialog.setTitle(R.drawable.common_dialog_exit_logo,getString(R.string.usercenteractivity_0_exit_reminder));
		dialog.setContent(getString(R.string.usercenteractivity_0_exit_content));
		// Only the right (confirm) button gets a listener here, so cancel just dismisses without
		// any logout work.
		dialog.setBtnName(null, getString(R.string.usercenteractivity_0_exit_cancle),
				getString(R.string.usercenteractivity_0_exit_ok));
		
		dialog.setDialogRightBtnOnClickListener(new AbsBaseDialog.DialogRightBtnOnClickListener() {
			
			@Override
			public void onButtonClick(View v) {
				// 清除本地的sso信息
				if (userInfo != null) {
					// Local SSO data is deleted only when user info was found; the server logout
					// below runs in both cases.
					new DelSSOInfoAsyncTask(mcontext, userInfo)
							.execute();
				}
				
				// The logout request carries session info built from the current session key; the
				// rows are hidden and the databases closed in the callback rather than here.
				new LogoutLoginAsyncTask(SettingActivity.this,
						MJSessionKeyUtility.getInstance(mcontext).getSessionkeyBuildeInfo(), 
						new AfterLogoutCallback() {
							
							@Override
							public void afterLogoutData() {
								//注销之后更新显示的属性
								userInfoLayout.setVisibility(View.GONE);
								logoutlayout.setVisibility(View.GONE);
								// The favourite literature, magazine and keyword database helpers
								// are all closed once logout completes.
								FavoriteLiteratureDB4oHelper.getInstance(mcontext).close();
								MagazineDB4oHelper.getInstance(mcontext).close();
								KeyWordDB4oHelper.getInstance(mcontext).close();
							}
						}).execute();
				
			}
		});
	}

	/**
	 * 清理缓存提示框
	 */
	private void ClearCacheDialog() {
		// Same dialog pattern as logout, except that setBtnName is not called here.
		BaseDialog dialog = new BaseDialog(mcontext);
		dialog.show();
		dialog.setTitle(R.drawable.common_dialog_text_logo,getString(R.string.settingactivity_0_clear_reminder));
		dialog.setContent(getString(R.string.settingactivity_0_clear_content));
		
		dialog.setDialogRightBtnOnClickListener(new AbsBaseDialog.DialogRightBtnOnClickListener() {
			
			@Override
			public void onButtonClick(View v) {
				// Cache deletion starts only from the confirm button and runs as a background
				// task.
				new DeleteOriginalAsyncTask(mcontext, true, true)
				.execute();
			}
		});
	}

	@Override
	public void onResume() {
		super.onStaticResume(mcontext, null);
	}

	@Override
	public void onPause() {
		super.onStaticPause(mcontext, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// As on the more screen, only the first back press finishes the screen, and false is
		// returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onFinishResult();
		}
		return false;
	}

	/** 退出时要执行的动作 */
	@Override
	protected void onFinishResult() {
		// The launching intent is returned unchanged with RESULT_OK.
		setResult(Activity.RESULT_OK, homeIntent);
		finish();
	}
}
