/*
 * A ViewPager that reports a drag carried on past the first or the last page. The x position at
 * touch-down is stored, and the horizontal distance is taken when the finger lifts. checkSwipeOut
 * compares that distance with four times the system touch slop before calling the listener. Normal
 * paging still runs through the superclass.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 在第一页继续向右滑、或在最后一页继续向左滑时通知 OnSwipeOutListener 的 ViewPager。
 */
public class SwipeOutViewPager extends ViewPager {

    private OnSwipeOutListener onSwipeOutListener;
    private float startX;
    private final int touchSlop;

    public SwipeOutViewPager(Context context) {
        this(context, null);
    }

    public SwipeOutViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeOutListener(OnSwipeOutListener listener) {
        this.onSwipeOutListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Also recorded here, because when a child takes the down event the pager's
            // onTouchEvent never sees it.
            startX = ev.getX();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                // A positive dx means the finger moved right.
                checkSwipeOut(ev.getX() - startX);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void checkSwipeOut(float dx) {
        PagerAdapter adapter = getAdapter();
        if (onSwipeOutListener == null || adapter == null || adapter.getCount() == 0) {
            return;
        }
        // With a touch slop of 16 the limit is 64, so on page 0 a lift 80 px right of the start
        // calls onSwipeOutAtStart, while 50 px does nothing.
        int slop = touchSlop * 4;
        if (getCurrentItem() == 0 && dx > slop) {
            onSwipeOutListener.onSwipeOutAtStart();
        } else if (getCurrentItem() == adapter.getCount() - 1 && dx < -slop) {
            onSwipeOutListener.onSwipeOutAtEnd();
        }
    }

    public interface OnSwipeOutListener {
        void onSwipeOutAtStart();

        void onSwipeOutAtEnd();
    }
}
