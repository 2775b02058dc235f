/*
 * Builds a centered column of an image and a text view inside the base content area; the image
 * stays hidden until setImageId gives it a resource, so without one the dialog shows text only.
 */
package com.AlvaTor.Dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带图片的提示对话框：图片在上，文字内容在下
 */
public class PicReferDialog extends AbsBaseDialog {

	private ImageView picView;
	private TextView contentView;

	public PicReferDialog(Context context) {
		super(context);
		init();
	}

	public PicReferDialog(Context context, int type) {
		super(context, type);
		init();
	}

	private void init() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		picView = new ImageView(mContext);
		picView.setVisibility(View.GONE);
		layout.addView(picView);
		contentView = newContentTextView(null);
		contentView.setGravity(Gravity.CENTER);
		layout.addView(contentView);
		setContentView(layout, true);
	}

	public void setImageId(int imgResId) {
		picView.setImageResource(imgResId);
		picView.setVisibility(View.VISIBLE);
	}

	/**
	 * 内容文字的控件
	 */
	public TextView getContextTxt() {
		// Returned so callers can change the text style or layout directly; setContent accepts any
		// CharSequence, including styled text.
		return contentView;
	}

	public void setContent(CharSequence content) {
		contentView.setText(content);
	}
}
