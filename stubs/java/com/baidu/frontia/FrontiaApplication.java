// Stand-in for the Baidu frontia / cloud SDK / push service (not served): a plain stand-in with only the members the app calls; no Baidu service is reached.
package com.baidu.frontia;

import android.content.Context;

public class FrontiaApplication {
    private static boolean initialized;

    public static boolean initFrontiaApplication(Context context) {
        initialized = context != null;
        return initialized;
    }
}
