/*
 * Adds nothing of its own: both constructors pass straight to com.AlvaTor.widgets.HackyViewPager,
 * which supplies all the behaviour.
 */
package com.welveza.xslimagelib;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 承载可缩放图片的ViewPager：忽略多点缩放时ViewPager抛出的pointerIndex越界异常
 * （同 com.AlvaTor.widgets.HackyViewPager）
 */
public class HackyViewPager extends com.AlvaTor.widgets.HackyViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
