/*
 * Shows an information dialog with the login logo, a title and body text; any Throwable from
 * building or showing it is caught and dropped.
 */
package com.TeldeRex.Authority;

import android.content.Context;

import com.AlvaTor.Dialog.BaseDialog;
import com.TeldeRex.R;

public class UserManageConstantDialog {

	public static void showInfoDialog(final Context context, String title,
			String content) {
		try {
			final BaseDialog dialog = new BaseDialog(context, 1);
			dialog.show();
			dialog.setTitle(R.drawable.common_dialog_login_logo, title);
			dialog.setContent(content);
		} catch (Throwable e) {
		}
	}
}
