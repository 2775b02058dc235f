/*
 * On a connectivity-change broadcast, reads the Wi-Fi and mobile network states and sorts them
 * into the case where neither is connected and the other cases. It acts only on
 * CONNECTIVITY_ACTION.
 */
package com.Drarorel.Notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetConnBroadcastREceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast with no action would throw NullPointerException here.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.State wifiState = null;
            NetworkInfo.State mobileState = null;
            // If either lookup throws, the states not yet read stay null. A Wi-Fi failure means
            // the mobile state is never read.
            try {
                wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                mobileState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            }
            catch (Exception e) {
            }
            // True when neither state could be read or neither network is connected.
            if ((wifiState == null && mobileState == null) || (NetworkInfo.State.CONNECTED != wifiState && NetworkInfo.State.CONNECTED != mobileState)) {
            }
            else {
                if (wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED != wifiState && NetworkInfo.State.CONNECTED != mobileState) {
                }
                else
                {
                }
            }
        }
    }

}
