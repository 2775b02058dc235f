/*
 * Keeps one indeterminate progress dialog in a static field: each show method returns the dialog
 * already showing instead of opening another, and dismissLoading closes it and clears the field.
 * Dialogs close with back but not by touching outside.
 */
package com.welveza.usercenter.views;

import android.app.ProgressDialog;
import android.content.Context;

import com.welveza.usercenter.R;

public class ProgressDialogWrapper
{
    private static ProgressDialog progressDialog;

    public static ProgressDialog showDialog(Context cxt, String title, String msg)
    {

        if (progressDialog != null && progressDialog.isShowing())
        {

            return progressDialog;
        }

        // The show call passes cancelable false, but setCancelable(true) then allows back. If back
        // closes it, the field still points to it, and the isShowing check lets the next call
        // replace it.
        progressDialog = ProgressDialog.show(cxt, title, msg, true, false);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        return progressDialog;
    }

    /**
     * 显示等待框，多次调用只会显示一次
     */
    public static ProgressDialog showLoading(Context context) {
        final String title = "";
        String msg = context.getResources().getString(R.string.user_center_progress_bar_msg);

        if (progressDialog != null && progressDialog.isShowing()) {
            return progressDialog;
        }

        progressDialog = ProgressDialog.show(context, title, msg, true, false);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        return progressDialog;
    }
    public static ProgressDialog showLoading(Context context, String msg) {
        final String title = "";

        if (progressDialog != null && progressDialog.isShowing()) {
            return progressDialog;
        }

        progressDialog = ProgressDialog.show(context, title, msg, true, false);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        return progressDialog;
    }

    /**
     * 关闭等待框
     */
    public static void dismissLoading() {
        // Clearing the field even when the dialog is already hidden lets the next show call create
        // a fresh one.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }
}
