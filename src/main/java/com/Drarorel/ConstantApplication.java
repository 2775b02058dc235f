/*
 * Application subclass that stores itself in a static field and creates a Handler on the main
 * looper at startup, so other code can reach the application through getInstance and post work to
 * the UI thread through getMainHandler. Startup also initialises the Frontia library. When the
 * build is not debuggable, it registers a crash handler with the stored session key and app name,
 * then sends earlier reports.
 */
package com.Drarorel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;

import com.AlvaTor.exception.CrashHandler;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.Util.UserManageApplication;
import com.baidu.frontia.FrontiaApplication;

/**
 * 
 * Description: <br>
 * 主程序入口类
 */
public class ConstantApplication extends UserManageApplication {
	/**
	 * Assigned in onCreate, so getInstance returns null for any call made before the application
	 * has been created.
	 */
	private static ConstantApplication application;

	private Handler mainHandler;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		super.onCreate();
		// The handler is bound to the main looper, so runnables posted to it run on the UI thread
		// whatever thread posts them.
		mainHandler = new Handler(getMainLooper());
		application = this;
		FrontiaApplication.initFrontiaApplication(this);
		// Crash reporting is set up only for non-debuggable builds; the session key is read from
		// local storage at this moment, so it is the one saved before this launch.
		if (!isDebugable(this)) {
			CrashHandler crashHandler = CrashHandler.getInstance();
			String sessionKey=UserInfoShareprefrence.getInstance(getApplicationContext()).getLocalSessionKey();
			// 注册crashHandler
			crashHandler.init(getApplicationContext(),
					sessionKey, ConstantData.AppName);
			// 发送以前没发送的报告(可选)
			crashHandler.sendPreviousReportsToServer();
		}
		
	}


	public static ConstantApplication getInstance() {
		return application;
	}

	public Handler getMainHandler() {
		return mainHandler;
	}

	@Override
	public void onConfigurationChanged() {

	}

	@Override
	public void onTerminate() {
		super.onTerminate();

	}

	/**
	 * 判断当前应用是否是debug状态
	 * 
	 * @param context
	 *            上下文
	 * @return 是否是debug状态
	 */
	public static boolean isDebugable(Context context) {
		// Masks out the debuggable bit; flags that carry other bits but not FLAG_DEBUGGABLE give 0
		// here and so false.
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;
	}

}
