// Stand-in for the Umeng update SDK (not served): a plain stand-in; no update service is asked, so update() reports "no update" (1).
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;

public class UmengUpdateAgent {
    /** Status codes of onUpdateReturned: 0 an update is available, 1 none. */
    public static final int STATUS_YES = 0;
    public static final int STATUS_NO = 1;

    private static boolean updateOnlyWifi = true;
    private static boolean updateAutoPopup = true;
    private static UmengUpdateListener updateListener;

    public static void update(Context context) {
        if (updateListener != null) {
            updateListener.onUpdateReturned(STATUS_NO, null);
        }
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        updateAutoPopup = autoPopup;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        if (context == null || response == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + (response.version == null ? "" : response.version))
                .setMessage(response.updateLog == null ? "" : response.updateLog)
                .setPositiveButton("知道了", null)
                .show();
    }
}
