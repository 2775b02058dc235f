/*
 * Thin subclass that keeps this package name and reuses the shared dialog, adding only the Context
 * constructor.
 */
package com.TeldeRex.Authority;

import android.content.Context;

/**
 * 用户系统的权限提示对话框（图片、文字和一个按钮），与新版共用同一个对话框
 */
public class UserManageAuthorDialog extends com.obleren.epocket.widget.dialog.UserManageAuthorDialog {

	public UserManageAuthorDialog(Context context) {
		super(context);
	}
}
