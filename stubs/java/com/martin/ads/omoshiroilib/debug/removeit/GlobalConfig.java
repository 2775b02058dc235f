// Stand-in for the omoshiroi camera library's GlobalConfig (not served): the two switches the app
// sets before opening CameraPreviewActivity.
package com.martin.ads.omoshiroilib.debug.removeit;

public class GlobalConfig {
    /**
     * Open the back camera first.
     */
    public static boolean isBackgroundFirst = false;
    /**
     * Record video only (no photo).
     */
    public static boolean isVideoOnly = false;
}
