package com.Dordara.ActionBar;

import android.content.Context;
import android.view.View;

/**
 * Base of the small action popups of the detail pages (text size bar, menu list): the older
 * program's popup base (window, outside touch closes it, wrap-content size) with the content made
 * by the subclass through getRootViewLayout on the first show; show(anchor) opens it above the
 * anchor when there is room there, else below it.
 */
public abstract class PopupWindows extends com.Drarorel.ActionBar.PopupWindows {

	public PopupWindows(Context context) {
		super(context);
	}

	/**
	 * The content of the popup. Called once, on the first show.
	 */
	protected abstract View getRootViewLayout();

	@Override
	protected void preShow() {
		if (mRootView == null) {
			View root = getRootViewLayout();
			if (root == null) {
				throw new IllegalStateException("getRootViewLayout returned no view to display.");
			}
			setContentView(root);
		}
		super.preShow();
	}

	/**
	 * Opens the popup next to the anchor: above it when the popup fits there, else below.
	 */
	@Override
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
}
