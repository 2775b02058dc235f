/*
 * One shared instance holds an application context used by the two network queries, which hand off
 * to NetworkUtil and AppNetAuthority; netDialog is static and needs no instance.
 */
package com.AlvaTor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.AlvaTor.Authority.AppNetAuthority;
import com.obleren.base.utils.NetworkUtil;

/**
 * 检查网络连接状态，以及无网络时的提示对话框
 */
public class CheckInternet {

    private static CheckInternet instance;
    private Context context;

    private CheckInternet(Context context) {
        // Only the application context is kept, so the static instance does not keep an activity
        // alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Keeps only the application context, so any context may be passed; each call takes the
     * caller's application (a test host starts a new one per test).
     */
    public static synchronized CheckInternet getInstance(Context context) {
        if (instance == null) {
            instance = new CheckInternet(context);
        } else {
            // Replacing the context on every call means later queries use the most recent caller's
            // application.
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * 是否有可用的网络连接
     */
    public boolean checkInternet() {
        return NetworkUtil.isNetworkAvailable(context);
    }

    /**
     * 判断当前网络类型
     */
    public AppNetAuthority.NetAuthority JudgeCurrentNetState() {
        return AppNetAuthority.getNetAuthority(context);
    }

    /**
     * 无网络提示对话框，可进入系统网络设置
     */
    public static void netDialog(final Context context) {
        // A null context returns without showing any dialog.
        if (context == null) {
            return;
        }
        try {
            new AlertDialog.Builder(context)
                    .setTitle("网络提示")
                    .setMessage("当前网络不可用，请检查网络设置")
                    .setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The new-task flag lets the settings screen start from whatever kind
                            // of context was passed.
                            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } catch (Exception e) {
            // A non-activity context cannot host the dialog.
            e.printStackTrace();
        }
    }
}
