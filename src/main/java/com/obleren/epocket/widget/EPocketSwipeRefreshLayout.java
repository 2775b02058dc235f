/*
 * A SwipeRefreshLayout that, when horizontal scrolling is enabled, stops intercepting a gesture
 * once it has moved sideways past the touch slop, leaving that gesture to its children. Otherwise
 * it defers to the base class.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class EPocketSwipeRefreshLayout extends SwipeRefreshLayout {


    private float mPrevTouchX;

    private boolean isHorizontalScrolling;

    private int mTouchSlop;

    /**
     * False by default, so the layout behaves as a plain SwipeRefreshLayout until
     * setHorizontalScrollEnable(true).
     */
    private boolean isHorizontalScrollEnable;


    public EPocketSwipeRefreshLayout(Context context) {
        super(context);

        ViewConfiguration viewConfig = ViewConfiguration.get(context);
        mTouchSlop = viewConfig.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        boolean isIntercepted = false;

        if(isHorizontalScrollEnable) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The down position is the reference for the whole gesture, and the flag is
                    // reset for it.
                    mPrevTouchX = MotionEvent.obtain(event).getX();
                    isHorizontalScrolling = false;
                    isIntercepted = super.onInterceptTouchEvent(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float touchX = event.getX();
                    final float xDiff = Math.abs(touchX - mPrevTouchX);
                    // Once sideways travel exceeds the slop, the gesture stays horizontal until
                    // the next down and is not intercepted. With a slop of 24 px, a down at x 100
                    // and a move to x 130 gives 30 > 24.
                    if (isHorizontalScrolling || xDiff > mTouchSlop) {
                        isHorizontalScrolling = true;
                        return isIntercepted;
                    }
                // A move within the slop falls through to the base class.
                default:
                    isIntercepted = super.onInterceptTouchEvent(event);
                    break;
            }
        } else {
            isIntercepted = super.onInterceptTouchEvent(event);
        }

        return isIntercepted;

    }

    public void setHorizontalScrollEnable(boolean horizontalScrollEnable) {
        isHorizontalScrollEnable = horizontalScrollEnable;
    }
}
