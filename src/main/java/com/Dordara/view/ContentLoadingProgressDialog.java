package com.Dordara.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A ProgressDialog that, like ContentLoadingProgressBar, stays away for short work: show() only
 * opens it after MIN_DELAY ms, and a dismiss() soon after it opened waits until it was visible for
 * MIN_SHOW_TIME ms, so it never just flashes.
 */
public class ContentLoadingProgressDialog extends ProgressDialog {

    private static final int MIN_SHOW_TIME = 500; // ms
    private static final int MIN_DELAY = 500; // ms

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startTime = -1;
    private boolean postedShow;
    private boolean postedHide;

    private final Runnable delayedShow = new Runnable() {
        @Override
        public void run() {
            postedShow = false;
            startTime = System.currentTimeMillis();
            ContentLoadingProgressDialog.super.show();
        }
    };

    private final Runnable delayedHide = new Runnable() {
        @Override
        public void run() {
            postedHide = false;
            startTime = -1;
            ContentLoadingProgressDialog.super.dismiss();
        }
    };

    public ContentLoadingProgressDialog(Context context) {
        super(context);
    }

    /**
     * Same arguments as ProgressDialog.show; the dialog appears after the short delay.
     */
    public static ContentLoadingProgressDialog show(Context context, CharSequence title, CharSequence message,
                                                    boolean indeterminate, boolean cancelable) {
        ContentLoadingProgressDialog dialog = new ContentLoadingProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    @Override
    public void show() {
        startTime = -1;
        if (postedHide) {
            handler.removeCallbacks(delayedHide);
            postedHide = false;
        }
        if (!postedShow && !isShowing()) {
            handler.postDelayed(delayedShow, MIN_DELAY);
            postedShow = true;
        }
    }

    @Override
    public void dismiss() {
        if (postedShow) {
            // Never shown yet: just drop the pending show.
            handler.removeCallbacks(delayedShow);
            postedShow = false;
        }
        if (!isShowing()) {
            return;
        }
        long diff = System.currentTimeMillis() - startTime;
        if (startTime == -1 || diff >= MIN_SHOW_TIME) {
            startTime = -1;
            super.dismiss();
        } else if (!postedHide) {
            handler.postDelayed(delayedHide, MIN_SHOW_TIME - diff);
            postedHide = true;
        }
    }
}
