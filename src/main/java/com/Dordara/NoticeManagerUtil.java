/*
 * Posts and removes a single status-bar notification. Both methods use id 0 with no tag, so each
 * showNotification replaces the previous one, and clearNotification removes whichever is showing.
 */
package com.Dordara;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;

import com.Drarorel.R;

/**
 * 类名 NoticeManagerUtil
 * 描述: 发送通知
 */
public class NoticeManagerUtil {

    public static void showNotification(Context context,CharSequence ContentTitle,CharSequence contentText){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mbuilder = new NotificationCompat.Builder(context);

        mbuilder.setSmallIcon(R.drawable.icon_launcher);
        // The ticker text comes from app_name in the com.obleren resource class, not
        // com.Drarorel.R.
        mbuilder.setTicker(context.getString(com.obleren.R.string.app_name));
        mbuilder.setWhen(System.currentTimeMillis());
        // Blue light, on for 5000 ms and off for 5000 ms, where the device supports it.
        mbuilder.setLights(Color.BLUE, 5000, 5000);
        // An ongoing notification cannot be swiped away, so clearNotification is how it is
        // removed.
        mbuilder.setOngoing(true);
        mbuilder.setContentTitle(ContentTitle);
        mbuilder.setContentText(contentText);
        Intent viewCacheIntent = new Intent();
        PendingIntent mContentItent = PendingIntent.getActivity(context, 0, viewCacheIntent, 0);
        mbuilder.setContentIntent(mContentItent);
        notificationManager.notify(0, mbuilder.build());
    }

    public static void clearNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(0);
    }
}
