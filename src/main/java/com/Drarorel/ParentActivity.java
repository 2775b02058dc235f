/*
 * Base activity that handles the back key by exiting the client, deleting the WebView cache
 * databases and finishing. It also adds a fixed entry to the saved-state bundle and calls the
 * parent save only when getVersionCode() is below 11. The context is kept in a field set in both
 * onCreate and onStaticCreate.
 */
package com.Drarorel;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.PhoneInfoUtils;

/**
 * 所有Activity的父类：主要用于处理退出事件的处理<br>
 */
public abstract class ParentActivity extends MJAbsBaseActivity {

	private Context mcontext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored so that onKeyDown and onSaveInstanceState can use it; it is this activity itself.
		mcontext = this;
	}

	@Override
	protected void onStaticCreate(Bundle savedInstanceState, Context mcontext) {		
		super.onStaticCreate(savedInstanceState, mcontext);
		this.mcontext = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here (returns true): exit, cache clearing and finish run in that order,
		// and the parent never sees the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CloseActivityClass.exitClient(mcontext);
			ClearWebCache(mcontext);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	private void ClearWebCache(Context context) {
		// deleteDatabase returns false rather than throwing when a database does not exist, so
		// this is harmless on a clean install.
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// workaround for Android bug:
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");

		// 仅在版本号小于11时调用父类保存状态
		PhoneInfoUtils phoneInfoUtil = PhoneInfoUtils.getInstance(mcontext);
		// When getVersionCode() is 11 or more the parent save is skipped, so the bundle holds only
		// the fixed entry above.
		if (phoneInfoUtil.getVersionCode() < 11) {
			super.onSaveInstanceState(outState);
		}
	}

}
