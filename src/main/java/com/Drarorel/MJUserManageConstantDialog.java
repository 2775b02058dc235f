/*
 * Builds the dialogs shown when the current user lacks some account state: not logged in, not
 * activated, profile incomplete, or special settings not made. Each method shows the dialog first,
 * then sets its image, text and buttons. The last three share one shape: a prefix of a string
 * resource tinted rgb(255, 51, 0) and one button that opens the matching user-management screen.
 * That button casts the context to Activity, so callers must pass an Activity.
 */
package com.Drarorel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.Drarorel.netdata.MJSessionKeyUtility;
import com.AlvaTor.Dialog.AbsBaseDialog;
import com.TeldeRex.Authority.UserManageAuthorDialog;
import com.TeldeRex.Authority.UserManageLoginDialog;
import com.TeldeRex.Util.IntentToUserManageActUtil;
import com.TeldeRex.net.SessionKeyBuildInfoVO;

/**
 * <p>Description: 根据不同的状态，配置不同对话框显示信息</p>
 * 
 */
public class MJUserManageConstantDialog {

	/**
	 * 未登录时对话框
	 */
	public static void unLoginDialog(final Context mcontext) {
		UserManageLoginDialog dialog = new UserManageLoginDialog(mcontext);
		dialog.show();
		dialog.setImageResource(R.drawable.afum_login_logo);
		// The login dialog has no body text and no upper button; only the login and register
		// buttons remain.
		dialog.getContextTxt().setVisibility(View.GONE);
		dialog.setUpBtnVisible(View.GONE);
		// The first button name is null while login and register get string resources, matching
		// the hidden upper button.
		dialog.setBtnName(null,
				mcontext.getString(R.string.mjusermanageconstantdialog_0_tologin),
				mcontext.getString(R.string.mjusermanageconstantdialog_0_toregister));
		// One session-key info object is built when the dialog opens and shared by both buttons,
		// so both use the state from that moment.
		SessionKeyBuildInfoVO vo = MJSessionKeyUtility.getInstance(mcontext)
				.getSessionkeyBuildeInfo();
		dialog.setLoginBtnClickListener(vo);
		dialog.setRegisterBtnClickListener(vo);

	}

	/**
	 * 未激活状态对话框
	 * 
	 */
	public static void unActivedStateDialog(final Context mcontext) {
		UserManageAuthorDialog dialog = new UserManageAuthorDialog(mcontext);
		dialog.show();
		dialog.setImageResource(R.drawable.afum_user_activate_logo);
		SpannableString sp = new SpannableString(
				mcontext.getString(R.string.mjusermanageconstantdialog_0_inactive));
		// Tints characters 0 to 4 (end 5 exclusive); the inactive string must be at least 5
		// characters long or setSpan throws.
		sp.setSpan(new ForegroundColorSpan(Color.rgb(255, 51, 0)), 0, 5,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		dialog.setContent(sp);
		dialog.setBtnName(mcontext.getString(R.string.mjusermanageconstantdialog_0_toactive));
		dialog.setBtnOnClickListener(new AbsBaseDialog.DialogUpBtnOnClickListener() {

			@Override
			public void onButtonClick(View v) {
				// Opens the verification screen; a non-Activity context throws ClassCastException
				// on click.
				IntentToUserManageActUtil.IntentToUserVerifyAct(((Activity) mcontext));
			}
		});

	}

	/**
	 * 未完善个人数据对话框
	 */
	public static void unCompletedStateDialog(final Context mcontext) {
		UserManageAuthorDialog dialog = new UserManageAuthorDialog(mcontext);
		dialog.show();
		dialog.setImageResource(R.drawable.afum_user_info_complete_logo);
		SpannableString sp = new SpannableString(
				mcontext.getString(R.string.mjusermanageconstantdialog_0_unwrite));
		// Tints characters 0 to 6 (end 7 exclusive); the string must be at least 7 characters
		// long.
		sp.setSpan(new ForegroundColorSpan(Color.rgb(255, 51, 0)), 0, 7,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		dialog.setContent(sp);
		dialog.setBtnName(mcontext.getString(R.string.mjusermanageconstantdialog_0_towrite));
		dialog.setBtnOnClickListener(new AbsBaseDialog.DialogUpBtnOnClickListener() {

			@Override
			public void onButtonClick(View v) {
				// Opens the second registration step for filling in the profile.
				IntentToUserManageActUtil.IntentToRegisterSecondAct(((Activity) mcontext));
			}
		});

	}

	/**
	 * 未进行特殊设定对话框
	 */

	public static void unSettingStateDialog(final Context mcontext) {
		UserManageAuthorDialog dialog = new UserManageAuthorDialog(mcontext);
		dialog.show();
		dialog.setImageResource(R.drawable.afum_user_special_setting_logo);
		SpannableString sp = new SpannableString(
				mcontext.getString(R.string.mjusermanageconstantdialog_0_uncustom));
		// Tints characters 0 to 7 (end 8 exclusive); the string must be at least 8 characters
		// long.
		sp.setSpan(new ForegroundColorSpan(Color.rgb(255, 51, 0)), 0, 8,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		dialog.setContent(sp);
		dialog.setBtnName(mcontext.getString(R.string.mjusermanageconstantdialog_0_tocustom));
		dialog.setBtnOnClickListener(new AbsBaseDialog.DialogUpBtnOnClickListener() {

			@Override
			public void onButtonClick(View v) {
				// Opens the fourth registration step for the special settings.
				IntentToUserManageActUtil.IntentToRegisterForthAct((Activity) mcontext);
			}
		});
	}
}
