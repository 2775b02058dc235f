/*
 * Holds one text view as its content, created empty at construction, so setContent only changes
 * its text and works before or after show.
 */
package com.AlvaTor.Dialog;

import android.content.Context;
import android.widget.TextView;

/**
 * 文字提示对话框：标题、一段文字内容、按钮
 */
public class BaseDialog extends AbsBaseDialog {

	private TextView contentView;

	public BaseDialog(Context context) {
		super(context);
		init();
	}

	public BaseDialog(Context context, int type) {
		super(context, type);
		init();
	}

	private void init() {
		contentView = newContentTextView(null);
		setContentView(contentView, true);
	}

	public void setContent(String content) {
		contentView.setText(content);
	}
}
