/*
 * dp-to-pixel conversions and the display size, all read from the context's resource
 * DisplayMetrics.
 */
package com.Dordara.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 屏幕尺寸与 dp / px 换算
 */
public class ScreenUtils {

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dpToPxInt(Context context, float dp) {
        // Adds 0.5 before truncating to round to the nearest pixel, so 1dp at density 1.5 gives
        // 1.5 + 0.5 = 2.
        return (int) (dpToPx(context, dp) + 0.5f);
    }

    /**
     * 屏幕的宽(x)和高(y)，单位px
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
