/*
 * Wraps View.postOnAnimation, which runs the runnable on the view's next animation frame; the
 * class targets API 16 and up.
 */
package com.galvirio.photo;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * sdk >= 16 使用的 view 方法
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }

}
