/*
 * Re-broadcasts every connectivity event it receives as the app's own ACTION_NETWORK_CHANGED
 * broadcast, sent through the application delegate, so listeners only need that one action.
 */
package com.obleren.epocket.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.constants.IntentConstants;

/**
 * Monitoring changes in connection status
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The incoming intent is not used: the new intent carries only the action and no extras.
        Intent in = new Intent();
        in.setAction(IntentConstants.ACTION_NETWORK_CHANGED);
        EPocketApplicationDelegate.getInstance().sendBroadcast(in);
    }
}
