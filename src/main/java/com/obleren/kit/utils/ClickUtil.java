/*
 * Flags clicks arriving within 500 ms of the last accepted click, using one static timestamp
 * shared by every caller.
 */
package com.obleren.kit.utils;

/**
 * <p>describe：处理双击的帮助类</p>
 */
public class ClickUtil {

    private static long lastClickTime; //上次点击的时间

    /**
     * 是否快速双击事件(两次点击间隔时间，是否在500毫秒内)
     */
    public static boolean isFastDoubleClick() {
        long currentTime = System.currentTimeMillis(); //当前系统时间
        long timeLag = currentTime - lastClickTime; //当前事件与上次事件的时间差

        //两次点击间隔时间在0到500毫秒内
        if (0 < timeLag && timeLag < 500) {
            return true;
        }
        // Only accepted clicks reset the timestamp, so a burst is measured from its first click.
        lastClickTime = currentTime;
        return false;
    }

}
