/*
 * Treats a click as too fast when it comes within 800 ms of the last accepted one. Rejected clicks
 * leave the static timestamp unchanged.
 */
package com.welveza.picture.tools;

/**
 * 防止快速点击出现bug
 */

public class DoubleUtils {

    private static long lastClickTime;

    //两次点击间隔时间
    private static final long TIME = 800;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();

        if (time - lastClickTime < TIME ) {
            return true;
        }

        lastClickTime = time;

        return false;
    }

}
