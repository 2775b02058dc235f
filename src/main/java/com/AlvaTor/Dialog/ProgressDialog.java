/*
 * Preset with a loading message and an indeterminate spinner; the back key can still cancel it.
 */
package com.AlvaTor.Dialog;

import android.content.Context;

/**
 * 加载中的进度对话框（不确定进度），点击外部不会关闭
 */
public class ProgressDialog extends android.app.ProgressDialog {

	public ProgressDialog(Context context) {
		super(context);
		setMessage("正在加载，请稍候…");
		setIndeterminate(true);
		setCanceledOnTouchOutside(false);
	}
}
