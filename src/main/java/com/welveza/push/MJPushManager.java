package com.welveza.push;

import android.content.Context;
import android.content.Intent;

import com.Drarorel.LocalSave.SharedPrefer.AppUseStateShareService;
import com.Drarorel.Notification.NotificationService;
import com.TeldeRex.Util.UserInfoShareprefrence;

/**
 * Push start-up of the journal reader: registers with the push provider, binds this device
 * (and the logged-in user, if any) to the push service and starts the hourly poll
 * (NotificationService); with its push switch off (stored true) the device is unbound instead.
 */
public class MJPushManager {

    public static void startPush(Context context) {
        XSLPushManager manager = XSLPushManager.getInstance(context.getApplicationContext());
        UserInfoShareprefrence user = UserInfoShareprefrence.getInstance(context);
        String userId = user.getLoginState() ? String.valueOf(user.getUserId()) : null;
        if (AppUseStateShareService.getInstance(context).getPushMessageState()) {
            manager.unbindFromWelveza(userId);
            return;
        }
        manager.registerToPushProvider();
        manager.bindToWelveza(userId);
        context.startService(new Intent(context, NotificationService.class));
    }
}
