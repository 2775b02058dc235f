package com.welveza.xslwebview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.welveza.xslwebview.clients.DefaultWebViewClient;
import com.welveza.xslwebview.clients.XSLWebViewCustomClient;
import com.welveza.xslwebview.cookie.XSLCookieManager;
import com.welveza.xslwebview.plugins.UserSystemPlugin;
import com.welveza.xslwebview.version.FeatureList;
import com.welveza.xslwebview.view.XSLWebView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK的唯一切入口，创建一个类负责管理webview、webview bridge、plugin、activity
 */
public class XSLWebViewEngine implements XSLWebViewInterface {

	public static final String TAG = "XSLWebView";
	
	private XSLWebView mainView;
	
	private XSLWebViewPluginManager pluginManager;
	
	private XSLWebViewBridge bridge;
	
	private Activity activity;

	@SuppressLint("AddJavascriptInterface")
	private XSLWebViewEngine(Activity activity){
		this.activity = activity;
		mainView = new XSLWebView(activity);
		// The manager builds the default plugins right away, and each plugin constructor reads
		// getXSLWebView() and getActivity(). For that reason activity and mainView must be
		// assigned before this line.
		pluginManager = new XSLWebViewPluginManager(this);
		bridge = new XSLWebViewBridge(activity,mainView,pluginManager);
		mainView.initBridge(bridge);
		mainView.initClientSettings(new DefaultWebViewClient());
	}

	/**
	 * 用来创建 XSLWebView
	 * @param activity 传入 Activity 上下文
	 * @return XSLWebViewInterface XSLWebView 的实例接口
	 */
	public static XSLWebViewInterface create(Activity activity){
		return new XSLWebViewEngine(activity);
	}

	/**
	 * 获取 bridge，如果没有，新建一个
	 * @return bridge实体
	 */
	private XSLWebViewBridge getBridge(){
		// bridge is set in the constructor and cleared only by destroy(), so this branch runs only
		// after destroy. A bridge made here wraps whatever the fields hold at that time.
		if(bridge==null){
			bridge = new XSLWebViewBridge(activity, mainView, pluginManager);
		}
		return bridge;
	}

	/**
	 * 通知用户登录状态的变化
	 * @param context 上下文
	 * @param isUserLogin 是否登录
	 */
	public static void notifyUserStatusChanged(Context context, boolean isUserLogin){
		UserSystemPlugin.notifyUserStatusChanged(context,isUserLogin);
	}

	/**
	* 设置自己的 WebViewClient 来处理 WebView 相关事件
	* @param client 定制的特殊 client
	* */
	@Override
	public void initWebViewClient(XSLWebViewCustomClient client) {
		mainView.initClientSettings(client);
	}

	/**
	* 设置扩展的插件 Plugins
	* @param plugins 需要扩展的插件列表
	* */
	@Override
	public void enablePlugins(List<XSLWebViewPlugin> plugins) {
		pluginManager.enablePlugins(plugins);
	}

	/**
	 * 自定义 FeatureList
	 * @param feature 追加的 feature 字符串
	 */
	@Override
	public void appendFeatureList(String feature) {
		FeatureList.appendFeature(feature);
	}

	@Override
	public void setErrorView(View errView) {
		mainView.setErrorView(errView);
	}


	/**
	 * 获取当前 XSLWebView 的上下文
	 * @return Activity 上下文
	 */
	@Override
	public Activity getActivity() {
		return activity;
	}

	@Override
	public View getXSLWebView() {
		return mainView;
	}

	@Override
	public XSLCookieManager getCookieManager() {
		return mainView.getCookieManager();
	}

	@Override
	public void loadUrl(String url) {
		mainView.loadUrl(url);
	}

	@Override
	public void goBack() {
		mainView.goBack();
	}

	@Override
	public boolean canGoBack() {
		return mainView.canGoBack();
	}

	/**
	 * 当activity可见状态变化时，需要调用此函数
	 * @param isVisible 标识当前 activity 是否可见
	 */
	@Override
	public void notifyVisibilityChanged(boolean isVisible) {
		JSONObject json = new JSONObject();
		try {
			json.put("isAppear", isVisible);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The page receives window.callHandler("onToggleAppear","{\"isAppear\":true}"), so the
		// argument arrives as a JSON string, not an object.
		callJsMethod("onToggleAppear", json.toString());
	}

	/**
	 * Call Js's function through window.callHandler
	 * @param callback: name
	 * @param args: jsonString
	 */
	@Override
	public void callJsMethod(String callback, String args) {

		// Both parts are quoted. For example, callback a with args {"x":1} becomes
		// window.callHandler("a","{\"x\":1}").
		String jsCode = "window.callHandler(" + toJsString(callback) + "," + toJsString(args) + ")";
		getBridge().callJSMethod(jsCode);
	}

	/**
	 * call Javascript from Native
	 * callback results to WebPage
	 * @param callbackId: callbackId
	 * @param isSuccess: isSuccess
	 * @param resultJson: resultJson
	 */
	@Override
	public void invokeJsCallback(String callbackId, boolean isSuccess,String resultJson) {
		// isSuccess is inlined as a bare true or false. For example, callbackId 7 with success and
		// {} gives window.callbackFromNative("7",true,"{}").
		String jsCode = "window.callbackFromNative(" + toJsString(callbackId) + "," + isSuccess + "," + toJsString(resultJson) + ")";
		getBridge().callJSMethod(jsCode);
	}

	/**
	 * 将字符串转换为 JS 字符串字面量
	 * @param value 原始字符串
	 * @return 带引号并转义后的字面量
	 */
	private static String toJsString(String value) {
		// quote escapes quotes, backslashes and control characters so the value stays inside one
		// literal. A null value becomes the JS string "null", not JS null.
		return JSONObject.quote(String.valueOf(value));
	}

	@Override
	public void destroy() {
		// Each plugin's destroy also calls destroy on this same view, so the view's destroy runs
		// again once per plugin.
		mainView.destroy();
		pluginManager.destroy();
		bridge.destroy();

		// After this, any call that uses the view, the plugins or the bridge throws a
		// NullPointerException.
		bridge = null;
		pluginManager = null;
		mainView = null;
		activity = null;
	}
	
	@Override
	public WebView getWebView(){
		return mainView.getWebView();
	}

}
