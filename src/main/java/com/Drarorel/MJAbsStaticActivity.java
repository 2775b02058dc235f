/*
 * Fragment-activity base with the same statistics wrappers as MJAbsBaseActivity: each resume or
 * pause hook reads the stored user id and forwards it with the context and an optional screen name
 * to the parent class.
 */
package com.Drarorel;

import android.content.Context;

import com.DrarorelStatistic.AbsStaticFragmentActivity;
import com.TeldeRex.Util.UserInfoShareprefrence;

/** 
 * <p>Description: 封装了Activity统计功能</p>
 * 
 */
public abstract class MJAbsStaticActivity extends AbsStaticFragmentActivity {

	protected void onStaticResume(Context mcontext) {
		// Delegates with a null screen name.
		onStaticResume(mcontext, null);
	}

	protected void onStaticResume(Context mcontext, String act_name) {
		// The user id is read fresh from local storage on each call, not cached in the activity.
		int userId = UserInfoShareprefrence.getInstance(mcontext).getUserId();
		super.onStaticResume(mcontext, userId, act_name);
	}

	protected void onStaticPause(Context mcontext) {
		onStaticPause(mcontext, null);
	}

	protected void onStaticPause(Context mcontext, String act_name) {
		int userId = UserInfoShareprefrence.getInstance(mcontext).getUserId();
		super.onStaticPause(mcontext, userId, act_name);
	}

}
