/*
 * The three static openers build a view intent and pass it to start, which adds the new-task flag
 * for non-activity contexts and turns a missing handler into a toast. SendInfoByMessage is an
 * instance method and waits for a result when it is given an activity.
 */
package com.AlvaTor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * 调用系统中的其他软件（浏览器、视频播放器、应用市场、其他应用）
 */
public class LoadSysSoft {

    /**
     * 用系统浏览器打开网页
     */
    public static void OpenBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        start(context, intent, "未找到可用的浏览器");
    }

    /**
     * 用系统播放器播放视频
     */
    public static void OpenVideo(Context context, String videoUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(videoUrl), "video/*");
        start(context, intent, "未找到可用的视频播放器");
    }

    /**
     * 打开应用市场中指定包名的应用详情
     */
    public static void OpenMarketApp(Context context, String appPackageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        start(context, intent, "未找到可用的应用市场");
    }

    /**
     * 启动指定包名的应用
     */
    public static void openAPP(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // No launch intent means the package is not installed or has no launchable activity.
        if (intent == null) {
            Toast.makeText(context, "未安装该应用", Toast.LENGTH_SHORT).show();
            return;
        }
        start(context, intent, "未安装该应用");
    }

    private static void start(Context context, Intent intent, String failTips) {
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a context that is not an activity requires this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught; the failure text is shown as a short
            // toast.
            Toast.makeText(context, failTips, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开系统短信界面，收信号码和内容已填好；context 是 Activity 时以 requestCode 等待返回
     */
    public void SendInfoByMessage(Context context, String phoneNumber, String message, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        intent.putExtra("sms_body", message);
        try {
            if (context instanceof android.app.Activity) {
                ((android.app.Activity) context).startActivityForResult(intent, requestCode);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            // With no messaging app available, the number and text are shown in a long toast
            // instead.
            Toast.makeText(context, phoneNumber + ": " + message, Toast.LENGTH_LONG).show();
        }
    }
}
