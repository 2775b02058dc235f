package com.Dordara.ActionBar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Base of the small action popups of the detail pages (text size bar, menu list). A subclass
 * supplies its view through getRootViewLayout; show(anchor) opens it above the anchor when there
 * is room there, else below it. Touching outside closes it.
 */
public abstract class PopupWindows {

	protected Context mContext;
	protected PopupWindow mWindow;
	protected View mRootView;

	public PopupWindows(Context context) {
		mContext = context;
		mWindow = new PopupWindow(context);
		mWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mWindow.dismiss();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * The content of the popup. Called once, on the first show.
	 */
	protected abstract View getRootViewLayout();

	protected void preShow() {
		if (mRootView == null) {
			mRootView = getRootViewLayout();
			if (mRootView == null) {
				throw new IllegalStateException("getRootViewLayout returned no view to display.");
			}
			mWindow.setContentView(mRootView);
		}
		mWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
	}

	/**
	 * Opens the popup next to the anchor: above it when the popup fits there, else below.
	 */
	public void show(View anchor) {
		preShow();
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		mRootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int rootHeight = mRootView.getMeasuredHeight();
		if (location[1] > rootHeight) {
			mWindow.showAsDropDown(anchor, 0, -(anchor.getHeight() + rootHeight));
		} else {
			mWindow.showAsDropDown(anchor);
		}
	}

	public boolean isShowing() {
		return mWindow.isShowing();
	}

	public void dismiss() {
		mWindow.dismiss();
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		mWindow.setOnDismissListener(listener);
	}
}
