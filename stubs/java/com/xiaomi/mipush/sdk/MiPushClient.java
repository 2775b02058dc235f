// Stand-in for the Xiaomi push SDK (not served): a plain stand-in with only the members the app calls; no push service is reached.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    private static boolean registered;

    public static void registerPush(Context context, String appId, String appKey) {
        registered = true;
    }

    public static void unregisterPush(Context context) {
        registered = false;
    }
}
