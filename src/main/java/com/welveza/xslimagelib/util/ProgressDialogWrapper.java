/*
 * Keeps one progress dialog for the whole app in a static field. showLoading creates it only for a
 * live Activity when no dialog is already showing. setMessage updates it while it is showing.
 * dismissLoading and cancel close it and clear the field so the next showLoading builds a new one.
 */
package com.welveza.xslimagelib.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

public class ProgressDialogWrapper {

    /**
     * Shared by every caller and holds the context of the Activity that showed it until it is
     * cleared.
     */
    private static ProgressDialog progressDialog;

    /**
     * "Destroyed" also means a dialog is already showing, which stops showLoading from stacking a
     * second one. A context that is not an Activity throws ClassCastException, which is caught, so
     * the method returns true. isDestroyed is only checked on API 17 and above.
     */
    private static boolean activityDestroyed(Context cxt) {
        boolean destroyed = true;
        try {
            Activity activity = (Activity) cxt;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                destroyed = activity == null || activity.isDestroyed()
                        || (progressDialog != null && progressDialog.isShowing());
            } else {
                destroyed = (activity == null) || (progressDialog != null && progressDialog.isShowing());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return destroyed;
    }

    public static void showLoading(Context context, String message) {
        if (activityDestroyed(context)) {
            return;
        }
        if (progressDialog == null || !progressDialog.isShowing()) {
            // Created as indeterminate and not cancelable, then changed so Back cancels it but
            // touches outside it do not.
            progressDialog = ProgressDialog.show(context, "", message, true, false);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    public static void setMessage(String message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(message);
        }
    }

    public static void dismissLoading() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Cleared even when the dialog is not showing, so a stale dialog is never reused.
            progressDialog = null;
        }
    }

    public static void cancel() {
        if (progressDialog != null) {
            // cancel() also triggers any cancel listener before the reference is cleared.
            progressDialog.cancel();
            progressDialog = null;
        }
    }
}
