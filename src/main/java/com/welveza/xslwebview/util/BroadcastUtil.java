/*
 * Copies every key and value of the ArrayMap, by index, into string extras on a fixed-action
 * intent. The intent goes through LocalBroadcastManager, so only receivers registered inside this
 * app's process get it.
 */
package com.welveza.xslwebview.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;

/**
 * @Description 广播工具
 */

public class BroadcastUtil {
    public static void notifyUIChange(Context context, ArrayMap<String, String> map) {
        Intent intent = new Intent("com.welveza.webview.TitleBar.update");
        for (int i = 0; i < map.size(); i++) {
            intent.putExtra(map.keyAt(i), map.valueAt(i));
        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
