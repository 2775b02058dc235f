/*
 * Base class for the user-management screens. It adds each created activity to
 * CloseActivityClass.activityList and looks up the stored user id on every resume and pause for
 * the parent class's hooks, so subclasses pass only a page code.
 */
package com.TeldeRex;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.AlvaTor.BaseActivity;
import com.AlvaTor.CloseActivityClass;
import com.TeldeRex.Util.UserInfoShareprefrence;

public class UserManageBaseActivity extends BaseActivity{


	@Override
	protected void onStaticCreate(Bundle savedInstanceState, Context context) {
		super.onStaticCreate(savedInstanceState, context);
		// The cast needs the passed context to be an Activity.
		CloseActivityClass.activityList.add((Activity)context);
	}
	
	protected void onStaticResume(Context context,String pageCode) {
		// The id is read from storage on each call, so a login or logout between screens is picked
		// up.
		int userid=UserInfoShareprefrence.getInstance(context).getUserId();
		super.onStaticResume(context, userid, pageCode);
	}
	
	protected void onStaticPause(Context context,String pageCode) {
		int userid=UserInfoShareprefrence.getInstance(context).getUserId();
		super.onStaticPause(context, userid, pageCode);
	}
}
