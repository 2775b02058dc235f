/*
 * Keeps one shared static progress dialog so repeated show calls don't stack dialogs. Each show
 * method returns the dialog while it is visible; otherwise it creates a new indeterminate one.
 * dismissLoading hides the dialog and clears the reference, so the next show call builds a fresh
 * one.
 */
package com.obleren.base.views;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogWrapper {

    /**
     * Shared by all callers. A visible dialog is returned unchanged, so a later call's title or
     * message is not applied.
     */
    private static ProgressDialog progressDialog;

    /**
     * show the progress dialog
     */
    public static ProgressDialog showDialog(Context cxt, String title, String msg) {
        if(progressDialog != null && progressDialog.isShowing()) {
            return progressDialog;
        } else {
            // show creates the dialog as non-cancelable. setCancelable(true) then lets the back
            // key close it, while taps outside still don't.
            progressDialog = ProgressDialog.show(cxt, title, msg, true, false);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            return progressDialog;
        }
    }

    /**
     * show the loading dialog
     */
    public static ProgressDialog showLoading(Context cxt) {
        String title = "";
        // Fixed default message used when the caller gives none; the title stays empty.
        String msg = "数据努力加载中...";
        if(progressDialog != null && progressDialog.isShowing()) {
            return progressDialog;
        } else {
          progressDialog = ProgressDialog.show(cxt, title, msg, true, false);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
           return progressDialog;
        }
    }

    /**
     * show the loading dialog
     */
    public static ProgressDialog showLoading(Context cxt,String msg) {
        String title = "";
        if(progressDialog != null && progressDialog.isShowing()) {
            return progressDialog;
        } else {
            progressDialog = ProgressDialog.show(cxt, title, msg, true, false);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            return progressDialog;
        }
    }

    public static void dismissLoading() {
        // The null check makes repeated calls harmless. The reference is cleared even when the
        // dialog was already hidden.
        if(progressDialog != null) {
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }
}
