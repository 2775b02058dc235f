package com.obleren.epocket.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversions for the screen.
 */
public class UIUtils {

    private UIUtils() {
    }

    /**
     * dp to pixels on the device's density, rounded; e.g. 8 dp on a 2.0 density screen is 16 px.
     */
    public static int convertDpToPixel(float dp, Context context) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
        return Math.round(px);
    }

    /**
     * pixels to dp on the device's density, rounded.
     */
    public static int convertPixelToDp(float px, Context context) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
