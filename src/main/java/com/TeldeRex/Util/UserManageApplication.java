/*
 * Each system configuration change is first handled by the framework and then passed to a
 * no-argument hook that every subclass must implement.
 */
package com.TeldeRex.Util;

import android.app.Application;
import android.content.res.Configuration;

/**
 * 使用用户系统的应用的 Application 基类：系统配置（语言、屏幕方向等）改变时通知子类
 */
public abstract class UserManageApplication extends Application {

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		onConfigurationChanged();
	}

	/**
	 * 系统配置改变后调用
	 */
	public abstract void onConfigurationChanged();
}
