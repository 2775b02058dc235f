/*
 * Detects work threads: true unless the caller's looper is the main one.
 */
package com.obleren.kit.utils;

import android.os.Looper;

/**
 * 线程判断
 */
public class ThreadUtil {

    /**
     * 当前线程不是主线程时为true
     */
    public static boolean isWorkThread() {
        return Looper.myLooper() != Looper.getMainLooper();
    }
}
