/*
 * Statistic-event helpers that fetch the logged-in user's id from UserInfoShareprefrence and pass
 * it, along with the event name and an optional relations string, to the inherited
 * onEventWithUMeng.
 */
package com.TeldeRex.Static;

import android.content.Context;

import com.DrarorelStatistic.Service.ApricotStatisticAgent;
import com.TeldeRex.Util.UserInfoShareprefrence;

public class UMStaticEventUnility extends ApricotStatisticAgent {
	public static void onEvent(Context context, String eventName) {
		int loginUserId = UserInfoShareprefrence.getInstance(context).getUserId();
		onEventWithUMeng(context, loginUserId, eventName);
	}
	 /**
	  * QuickLoginActivity uses this overload, passing a module name and a button label.
	  */
	 public static void onEvent(Context context,String eventName,String relations)
     {
		 int loginUserId = UserInfoShareprefrence.getInstance(context).getUserId();
		 onEventWithUMeng(context, loginUserId, eventName,relations);
     }
}
