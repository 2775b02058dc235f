/*
 * Broadcast receiver whose only reaction to any broadcast is a warning log line. It implements
 * Serializable so QuickLoginActivity can read it from an Intent extra and then register it.
 */
package com.TeldeRex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.Serializable;

public class LoginBroadcastReceiver extends BroadcastReceiver implements Serializable {

	private static final long serialVersionUID = 5055771307949347579L;
	/**
	 * QuickLoginActivity uses this one action string both to register the receiver and to send the
	 * broadcast after a successful quick login.
	 */
	public final static String LoginBroadCast_Action = "com.Aprocotforest.LoginAction";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.w("LoginBroadcastReceiver", "run");
	}

}
