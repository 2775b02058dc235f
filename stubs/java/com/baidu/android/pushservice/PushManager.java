// Stand-in for the Baidu frontia / cloud SDK / push service (not served): a plain stand-in with only the members the app calls; no Baidu service is reached.
package com.baidu.android.pushservice;

import android.app.Activity;

public class PushManager {
    public static void activityStarted(Activity activity) {
    }

    public static void activityStoped(Activity activity) {
    }
}
