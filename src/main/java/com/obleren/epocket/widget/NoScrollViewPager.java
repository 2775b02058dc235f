/*
 * A ViewPager whose drag handling can be switched off. While it is off, both touch hooks return
 * false without calling the pager, so its children still get touches and pages change only from
 * code.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以关闭手势滑动的 ViewPager；关闭后只能用 setCurrentItem 翻页。默认可以滑动。
 */
public class NoScrollViewPager extends ViewPager {

    private boolean scrollEnable = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    public boolean isScrollEnable() {
        return scrollEnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short-circuit skips super entirely, so the pager keeps no drag state while it is
        // disabled.
        return scrollEnable && super.onInterceptTouchEvent(ev);
    }
}
