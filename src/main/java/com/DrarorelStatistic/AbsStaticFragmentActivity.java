/*
 * Subclasses route their lifecycle through the onStatic methods. Each one runs the matching
 * FragmentActivity callback and then reports page start or end, and session resume or pause, to
 * MobclickAgent.
 */
package com.DrarorelStatistic;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 带页面统计的 FragmentActivity：子类在 onCreate / onResume / onPause 中调用 onStaticCreate / onStaticResume / onStaticPause
 * 代替 super.onCreate / super.onResume / super.onPause，页面停留由友盟统计记录（页面名为 act_name，为空时用类名）。
 */
public abstract class AbsStaticFragmentActivity extends FragmentActivity {

	/**
	 * 代替 super.onCreate 使用
	 */
	protected void onStaticCreate(Bundle savedInstanceState, Context context) {
		super.onCreate(savedInstanceState);
	}

	protected void onStaticResume(Context context, int userId, String act_name) {
		super.onResume();
		// The page name falls back to the subclass's simple name when act_name is null. Start and
		// end get the same name as long as both calls pass the same act_name.
		MobclickAgent.onPageStart(act_name != null ? act_name : getClass().getSimpleName());
		MobclickAgent.onResume(context);
	}

	protected void onStaticPause(Context context, int userId, String act_name) {
		super.onPause();
		MobclickAgent.onPageEnd(act_name != null ? act_name : getClass().getSimpleName());
		MobclickAgent.onPause(context);
	}
}
