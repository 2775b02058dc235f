/*
 * Wraps a PopupWindow that is shown below an anchor view. The constructor installs a touch
 * interceptor that dismisses on touches outside the window. show runs preShow, which needs
 * mRootView and pushes it into the window if it changed. preShow then sets a transparent
 * background, the size from setWindowLayoutParam and the touch flags, after which show calls
 * showAsDropDown.
 */
package com.Drarorel.ActionBar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.Drarorel.R;

/**
 * 详情页等界面上的小弹窗基类。子类通过 setContentView 或直接给 mRootView 赋值提供内容，
 * 可覆盖 setWindowLayoutParam 决定宽高；show(anchor) 显示在 anchor 下方，点击外部关闭。
 */
public class PopupWindows {

	/** 系统默认的弹出动画 */
	public static final int ANIM_AUTO = 5;
	/** 从顶部下拉展开 */
	public static final int ANIM_DROP_DOWN = 6;

	protected Context mContext;
	protected PopupWindow mWindow;
	protected View mRootView;

	public PopupWindows(Context context) {
		mContext = context;
		mWindow = new PopupWindow(context);
		mWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the outside touch, and any other touch passes through.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mWindow.dismiss();
					return true;
				}
				return false;
			}
		});
	}

	public void setContentView(View root) {
		mRootView = root;
		mWindow.setContentView(root);
	}

	/**
	 * 弹窗的宽高，默认包裹内容
	 */
	protected void setWindowLayoutParam() {
		mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setAnimStyle(int animStyle) {
		if (animStyle == ANIM_AUTO) {
			// -1 selects PopupWindow's default animation. Any value other than the two constants
			// falls back to the dialog animation.
			mWindow.setAnimationStyle(-1);
		} else if (animStyle == ANIM_DROP_DOWN) {
			mWindow.setAnimationStyle(R.style.PopupAnimation);
		} else {
			mWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		}
	}

	protected void preShow() {
		if (mRootView == null) {
			throw new IllegalStateException("setContentView was not called with a view to display.");
		}
		// Covers subclasses that assign mRootView directly.
		if (mWindow.getContentView() != mRootView) {
			mWindow.setContentView(mRootView);
		}
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Runs on every show, so a subclass's size applies each time.
		setWindowLayoutParam();
		mWindow.setTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
	}

	public void show(View anchor) {
		preShow();
		mWindow.showAsDropDown(anchor);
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
