/*
 * Rebinds the device to the push server on each broadcast received, sending the user id only while
 * the user is logged in.
 */
package com.welveza.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.TeldeRex.Util.UserInfoShareprefrence;

public class XSLPushMessageReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {

        if (UserInfoShareprefrence.getInstance(context).getLoginState()) {
            XSLPushManager.getInstance(context).bindToWelveza(String.valueOf(UserInfoShareprefrence.getInstance(context).getUserId()));
        } else {
            // Binds anonymously, so the form and the signature carry no userId.
            XSLPushManager.getInstance(context).bindToWelveza();
        }
    }
}
