/*
 * Shows three kinds of dialogs: an image-and-text dialog for a sent email, a titled info dialog,
 * and a re-login prompt. Each method first shows the dialog and then fills in its image, text and
 * buttons. Only the re-login dialog has a button action: it builds session-key info at click time
 * and opens the login screen, which requires the context to be an Activity.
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
import com.AlvaTor.Dialog.BaseDialog;
import com.AlvaTor.Dialog.PicReferDialog;
import com.TeldeRex.Authority.UserManageAuthorDialog;
import com.TeldeRex.Util.IntentToUserManageActUtil;
import com.TeldeRex.net.SessionKeyBuildInfoVO;

/**
 * 
 * Description: 首页对话框<br>
 */
public class ConstantDialog {

	/**
	 * Instance method, unlike the others, so callers need a ConstantDialog object; the text has no
	 * spans applied.
	 */
	public void showEmailSendDialog(final Context mcontext) {
		PicReferDialog dialog = new PicReferDialog(mcontext);
		dialog.show();
		dialog.setImageId(R.drawable.afum_send_mail_logo);
		SpannableString sp = new SpannableString(
				mcontext.getString(R.string.constantdialog_0_pdf));
		dialog.setContent(sp);
	}

	/**
	 * The title is set together with the login logo drawable; the content is plain text.
	 */
	public static void showInfoDialog(Context mcontext, String titleView,
			String showInfo) {
		BaseDialog infoDialog = new BaseDialog(mcontext, 1);
		infoDialog.show();
		infoDialog.setTitle(R.drawable.common_dialog_login_logo,titleView);
		infoDialog.setContent(showInfo);
	}

	/**
	 * 重新登陆
	 */
	public static void ReLoginDialog(final Context context) {
		UserManageAuthorDialog dialog = new UserManageAuthorDialog(context);
		dialog.show();
		dialog.setImageResource(R.drawable.afum_register_doctor_logo);
		SpannableString sp = new SpannableString(
				context.getString(R.string.constantdialog_0_relogin));
		// Colours characters 6 and 7 (the end index 8 is exclusive) in rgb(255, 51, 0); the
		// relogin string must be at least 8 characters long, or setSpan throws.
		sp.setSpan(new ForegroundColorSpan(Color.rgb(255, 51, 0)), 6, 8,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		dialog.setBtnName(context.getString(R.string.constantdialog_0_login));
		dialog.setContent(sp);
		dialog.setBtnOnClickListener(new AbsBaseDialog.DialogUpBtnOnClickListener() {

			@Override
			public void onButtonClick(View v) {
				// The session-key info is fetched when the button is pressed, not when the dialog
				// is built, so it reflects the state at click time.
				SessionKeyBuildInfoVO vo = MJSessionKeyUtility.getInstance(
						context).getSessionkeyBuildeInfo();
				// Casts the captured context to Activity; a non-Activity context throws
				// ClassCastException here on click.
				IntentToUserManageActUtil.IntentToLoginAct(((Activity) context),
						vo);
			}
		});
	}
}
