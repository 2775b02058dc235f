/*
 * A click listener that drops taps arriving within maxTime milliseconds (500 by default) of the
 * last accepted tap and forwards the rest to onContinuousClick.
 */
package com.obleren.epocket.widget.dialog;

import android.view.View;

/**
 * 对onclick函数的扩展: 防手误
 */
public abstract class OnContinuousClickListener implements View.OnClickListener{

    private static final int DEFAULT_MAX_TIME = 500;

    private long lastClickTime;
    private int maxTime = DEFAULT_MAX_TIME;

    public OnContinuousClickListener() {

    }

    public OnContinuousClickListener(int maxTime) {
        this.maxTime = maxTime;
    }

    public abstract void onContinuousClick(View v);

    @Override
    public void onClick(View v) {
        if (!isContinuousClick()) {
            onContinuousClick(v);
        }
    }

    public void reset() {
        // With lastClickTime at 0, the next tap's diff is the current time in milliseconds, far
        // above maxTime, so that tap is always accepted.
        lastClickTime = 0L;
    }

    private boolean isContinuousClick() {
        long now = System.currentTimeMillis();
        long diff = now - lastClickTime;
        boolean ret = false;
        // Skipped taps leave lastClickTime alone, so the window is measured from the last accepted
        // tap; with 500 ms, taps at 1000, 1300 and 1600 run, skip and run. A diff of 0 or less
        // counts as a new tap.
        if (0L < diff && diff < maxTime) {
            ret = true;
        } else {
            lastClickTime = now;
        }
        return ret;
    }
}
