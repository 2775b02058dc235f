package com.welveza.push;

import android.content.Context;

import com.TeldeRex.Util.UserInfoShareprefrence;

/**
 * Push start-up of the journal reader: registers with the push provider and binds this device
 * (and the logged-in user, if any) to the push service.
 */
public class MJPushManager {

    public static void startPush(Context context) {
        XSLPushManager manager = XSLPushManager.getInstance(context.getApplicationContext());
        manager.registerToPushProvider();
        UserInfoShareprefrence user = UserInfoShareprefrence.getInstance(context);
        if (user.getLoginState()) {
            manager.bindToWelveza(String.valueOf(user.getUserId()));
        } else {
            manager.bindToWelveza();
        }
    }
}
