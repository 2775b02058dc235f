package com.welveza.xslwebview.clients;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * 自定义提供给 WebView 的 Client
 */
public interface XSLWebViewCustomClient {

    /**
     * 判断是否拦截 url
     * @param view webview 对象
     * @param url 请求的 url
     * @return 是／否 拦截
     */
    boolean onOverrideUrlLoading(WebView view, String url);

    /**
     * 开始加载
     * @param view webview 对象
     * @param url 页面加载的 url
     * @param favicon 页面的 icon 标识
     */
    void onPageStarted(WebView view, String url, Bitmap favicon);

    /**
     * 收到页面标题
     * @param view webview 对象
     * @param title 页面标题
     */
    void onTitleReceived(WebView view, String title);

    /**
     * 加载进度改变
     * @param view webview 对象
     * @param newProgress 新的进度
     */
    void onProgressChanged(WebView view, int newProgress);

    /**
     * 加载过程中出现错误
     * @param view webview 对象
     * @param errorCode 错误码
     * @param description 错误描述
     * @param failingUrl 出现错误的 url
     */
	void onPageError(WebView view, int errorCode, String description, String failingUrl);

    /**
     * 加载结束
     * @param view webview 对象
     * @param url 加载完成的 url
     */
    void onPageFinished(WebView view, String url);
}
