/*
 * Adds a null-safe wrapper around the inherited isNetworkAvailable, so a null context gives false
 * without reaching the base check.
 */
package com.welveza.discussioncircle.util;

import android.content.Context;

/**
 * 网络状态
 */
public class NetworkUtil extends com.obleren.base.utils.NetworkUtil {

    /**
     * 有已连接的网络时为true
     */
    public static boolean isNetworkConnected(Context context) {
        return context != null && isNetworkAvailable(context);
    }
}
