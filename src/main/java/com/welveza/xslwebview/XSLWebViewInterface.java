package com.welveza.xslwebview;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.welveza.xslwebview.clients.XSLWebViewCustomClient;
import com.welveza.xslwebview.cookie.XSLCookieManager;

import java.util.List;

/**
 * Native与Webview的交互接口
 */
public interface XSLWebViewInterface {

    /**
     * 设置 WebViewClient 来处理相关事件
     * @param client 定制的特殊 client
     */
    void initWebViewClient(XSLWebViewCustomClient client);

    /**
     * 设置扩展的插件 Plugins
     * @param plugins 需要扩展的插件列表
     */
    void enablePlugins(List<XSLWebViewPlugin> plugins);

    /**
     * 自定义 FeatureList
     * @param feature 追加的 feature 字符串
     */
    void appendFeatureList(String feature);

    /**
     * 设置错误时提示的自定义提示页面
     * @param errView 自定义错误提示页面
     */
    void setErrorView(View errView);

    /**
     * 获取当前 XSLWebView 的上下文
     * @return Activity 上下文
     */
    Activity getActivity();

    /**
     * 用来获取 webview 对应的 View
     * @return 当前 webview 对应的界面
     */
    View getXSLWebView();

    /**
     * 返回一个自定的 XSLCookieManager
     * @return 自定义的 XSLCookieManager
     */
    XSLCookieManager getCookieManager();

    /**
     * WebView 加载 url
     * @param url 要加载的网页 url
     */
    void loadUrl(String url);

    /**
     * 实现 webview 内的返回功能
     */
    void goBack();

    /**
     * 判断 webview 是否能回退
     * @return 是／否可以回退
     */
    boolean canGoBack();
    /**
     * 通知 WebView 对应的视图的可见状态变化
     * @param isVisible 是否可见
     */
    void notifyVisibilityChanged(boolean isVisible);

    /**
     * 调用 JS 端的方法
     * @param callback 方法名
     * @param args 参数
     */
    void callJsMethod(String callback, String args);

    /**
     * callback results to WebPage
     * @param callbackId: callbackId
     * @param isSuccess: isSuccess
     * @param resultJson: resultJson
     */
    void invokeJsCallback(String callbackId, boolean isSuccess,String resultJson);

    /**
     * 做一些销毁工作
     */
    void destroy();

    /**
     * 返回 WebView
     * @return WebView
     */
    WebView getWebView();
}
