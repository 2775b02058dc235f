/*
 * Base activity that feeds the stored user id into the parent's resume and pause statistics hooks,
 * so subclasses only pass a context and an optional screen name. Subclasses must also implement
 * onFinishResult for refreshing when a later screen closes.
 */
package com.Drarorel;

import android.content.Context;

import com.AlvaTor.BaseActivity;
import com.TeldeRex.Util.UserInfoShareprefrence;

/** 
 * <p>Description: 基础Activity类，主要封装了Activity实现的统计功能</p>
 * 
 */
public abstract class MJAbsBaseActivity extends BaseActivity {

	protected void onStaticResume(Context mcontext) {
		// A null screen name is passed on, leaving the choice of name to the parent hook.
		onStaticResume(mcontext, null);
	}

	protected void onStaticResume(Context mcontext, String act_name) {
		// The user id is re-read on each call, so a login between resume and pause is reflected.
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

	/**
	 * <br>
	 * Description: onFinishResult<br>
	 * 在关闭当前Activity界面，回到上一个Activity界面时，上一个Activity需要刷新界面
	 */
	protected abstract void onFinishResult();

}
