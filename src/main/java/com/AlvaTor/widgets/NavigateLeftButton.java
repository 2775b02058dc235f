/*
 * TextView set up as a clickable, vertically centred back button that shows its icon to the left
 * of its text.
 */
package com.AlvaTor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 导航栏的返回按钮：左边是返回图标，右边是文字（例如上一级的名称）
 */
public class NavigateLeftButton extends TextView {

	public NavigateLeftButton(Context context) {
		// With no attributes, it gets the same centring, clickability and padding as an inflated
		// one.
		this(context, null);
	}

	public NavigateLeftButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		setClickable(true);
		// The gap between icon and text is 4dp in pixels, e.g. 6px at density 1.5.
		setCompoundDrawablePadding((int) (4 * getResources().getDisplayMetrics().density));
	}

	/**
	 * 设置左边的返回图标
	 */
	public void setImageResource(int resId) {
		setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}
}
