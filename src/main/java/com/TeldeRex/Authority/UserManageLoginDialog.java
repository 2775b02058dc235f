/*
 * Two-button picture dialog offering login and registration, each opening its screen only when a
 * network connection is present, plus a third button whose listener the caller supplies. mcontext
 * is cast to Activity when a button is clicked, so the dialog must be built with an Activity
 * context.
 */
package com.TeldeRex.Authority;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.AlvaTor.CheckInternet;
import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.PicReferDialog;
import com.TeldeRex.R;
import com.TeldeRex.Util.IntentToUserManageActUtil;
import com.TeldeRex.net.SessionKeyBuildInfoVO;

public class UserManageLoginDialog extends PicReferDialog {

	private Context mcontext = null;

	public UserManageLoginDialog(Context context) {
		super(context, 3);
		this.mcontext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 设置中间的图像
	 * 
	 * @param imgResId
	 */
	public void setImageResource(int imgResId) {
		super.setImageId(imgResId);
	}

	/**
	 * 设置按钮的名字
	 * 
	 * @param btnName
	 */
	public void setUpBtnName(String btnName) {
		// The caller's name goes first, followed by the login and register labels taken from
		// string resources.
		super.setBtnName(btnName,
				mcontext.getString(R.string.UserManageLoginDialog_btn_login),
				mcontext.getString(R.string.UserManageLoginDialog_btn_register));
	}

	/**
	 * 设置登录按钮监听
	 * 
	 * @param sessionKeyInfo
	 */
	public void setLoginBtnClickListener(
			final SessionKeyBuildInfoVO sessionKeyInfo) {
		// The left button goes to login; with no connection it shows a short toast and stays on
		// the dialog.
		super.setDialogLeftBtnOnClickListener(new AbsBaseDialog.DialogLeftBtnOnClickListener() {
			@Override
			public void onButtonClick(View arg0) {
				if (!CheckInternet.getInstance(mcontext).checkInternet()) {
					Toast.makeText(mcontext, R.string.no_net_info,
							Toast.LENGTH_SHORT).show();
				} else {
					// The same SessionKeyBuildInfoVO given to this setter is passed on to the
					// login screen.
					IntentToUserManageActUtil.IntentToLoginAct(
							(Activity) mcontext, sessionKeyInfo);
				}
			}
		});
	}

	/**
	 * 设置注册按钮监听
	 * 
	 * @param sessionKeyInfo
	 */
	public void setRegisterBtnClickListener(
			final SessionKeyBuildInfoVO sessionKeyInfo) {
		// The right button mirrors the left one but opens the register screen instead.
		super.setDialogRightBtnOnClickListener(new AbsBaseDialog.DialogRightBtnOnClickListener() {
			@Override
			public void onButtonClick(View arg0) {
				if (!CheckInternet.getInstance(mcontext).checkInternet()) {
					Toast.makeText(mcontext, R.string.no_net_info,
							Toast.LENGTH_SHORT).show();
				} else {
					IntentToUserManageActUtil.IntentToRegisterAct(
							(Activity) mcontext, sessionKeyInfo);
				}
			}
		});
	}

	/**
	 * Passes the caller's listener straight to the base dialog's up button.
	 */
	public void setBtnOnClickListener(AbsBaseDialog.DialogUpBtnOnClickListener onClickListener) {
		super.setDialogUpBtnOnClickListener(onClickListener);
	}
}
