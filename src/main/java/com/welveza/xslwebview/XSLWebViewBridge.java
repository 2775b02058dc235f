/*
 * Lets page JavaScript call native plugins through exec, and lets native code run JavaScript
 * through callJSMethod. exec first logs each call with the tracker, then posts it to the UI
 * thread, where the plugin manager routes it by service name. destroy clears all three references,
 * so a runnable still queued after it finds a null manager and skips dispatch.
 */
package com.welveza.xslwebview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.welveza.xslwebview.tracker.XSLWebViewTracker;
import com.welveza.xslwebview.view.XSLWebView;

import java.io.Serializable;

/**
 * JS执行Native函数的中继类，是插件Plugin的上层
 */
public class XSLWebViewBridge implements Serializable {

	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * tag
	 */
	private static final String TAG = "XSLWebView";
	
	/**
	 * 插件管理器
	 */
	private XSLWebViewPluginManager pluginManager;
	
	/**
	 * WebView
	 */
	private XSLWebView mainView;
	
	/**
	 * Activity
	 */
	private Activity activity;
	
	/**
	 * 构造函数
	 */
	public XSLWebViewBridge(Activity activity,XSLWebView xWebView, XSLWebViewPluginManager manager) {

		this.activity = activity;
		pluginManager = manager;
		mainView = xWebView;
	}
	
    /**
     * 调用JS插件相应的函数
     * @param serviceName 插件名
     * @param functionName 函数名
     * @param callbackId JS端的callbackId
     */
    @JavascriptInterface
    public void exec(final String serviceName, final String functionName, final String params, final String callbackId) {
    	
		// The call is logged on the calling thread with the raw params string, before dispatch and
		// whether or not a plugin by that name exists.
		XSLWebViewTracker.trackMethodCalled(activity, serviceName, functionName,params);

		// Methods marked @JavascriptInterface run on a WebView background thread, not the main
		// thread, so the plugin call is posted to the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The field is read once, so the null check and the call use the same reference.
				XSLWebViewPluginManager manager = pluginManager;
				if (manager != null) {
					manager.exec(serviceName, functionName, params, callbackId);
				}
			}
		});
	}
    
    /**
     * callback
 	 * @param callback: jsCode
	 */
	public void callJSMethod(String callback) {
		
		mainView.callJSMethod(callback);
	}
	
	/**
	 * 销毁本类，释放内存
	 */
	public void destroy() {
		
		mainView = null;
		pluginManager = null;
		activity = null;		
	}
}
