package com.Dordara.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Base of the drop-down filter windows. A subclass builds its view and hands it to
 * setContentView; show(anchor) then opens it right under the anchor, sized by
 * setWindowLayoutParam with the height left on screen below the anchor. Touching outside closes
 * the window.
 */
public class PopupWindows {

    protected Context mContext;
    protected PopupWindow mWindow;
    protected View mRootView;

    public PopupWindows(Context context) {
        mContext = context;
        mWindow = new PopupWindow(context);
        mWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                if (event.getAction() == android.view.MotionEvent.ACTION_OUTSIDE) {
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
     * Sets the size of the window before it is shown. The default is full width and the given
     * height; subclasses change the limits.
     */
    protected void setWindowLayoutParam(int height) {
        mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setHeight(height);
    }

    /**
     * Opens the window under the anchor. The height passed to setWindowLayoutParam is the screen
     * height minus the anchor's bottom edge.
     */
    public void show(View anchor) {
        preShow();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        int height = screenHeight - (location[1] + anchor.getHeight());
        setWindowLayoutParam(height);
        mWindow.showAsDropDown(anchor);
    }

    /**
     * Makes the window focusable and closable from outside. A content view must be set first.
     */
    protected void preShow() {
        if (mRootView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }
        mWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mWindow.setTouchable(true);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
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

    /**
     * Animation styles of setAnimStyle. ANIM_AUTO leaves the platform's pop-up animation; the
     * others show the window with a plain zoom.
     */
    public static final int ANIM_GROW_FROM_LEFT = 1;
    public static final int ANIM_GROW_FROM_RIGHT = 2;
    public static final int ANIM_GROW_FROM_CENTER = 3;
    public static final int ANIM_REFLECT = 4;
    public static final int ANIM_AUTO = 5;

    public void setAnimStyle(int animStyle) {
        mWindow.setAnimationStyle(animStyle == ANIM_AUTO ? -1 : android.R.style.Animation_Dialog);
    }
}
