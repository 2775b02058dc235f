/*
 * A WebView that applies fixed settings when it is constructed. Once initClientSettings is called,
 * it forwards URL loading, page start, page finish and error events to an XSLWebViewCustomClient,
 * and installs an XSLWebChromeClient built from the same client. Until then the default clients
 * handle those events.
 */
package com.welveza.xslwebview.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welveza.xslwebview.clients.XSLWebChromeClient;
import com.welveza.xslwebview.clients.XSLWebViewCustomClient;

/**
 * XSLWebView 内部的 WebView：通用设置，并把页面事件转给 XSLWebViewCustomClient
 */
public class XSLCoreWebView extends WebView {

    public XSLCoreWebView(Activity activity) {
        super(activity);
        initSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport with overview mode loads pages whose viewport is wider than the screen
        // zoomed out to fit it.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets HTTPS pages load some HTTP subresources; the setting exists
            // only from Lollipop on, hence the version check.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        setVerticalScrollBarEnabled(true);
    }

    /**
     * 页面事件交给 client 处理
     */
    public void initClientSettings(final XSLWebViewCustomClient client) {
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The client's return value decides the load: true stops the WebView's own
                // navigation, false lets it go on.
                return client.onOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each event calls the superclass first and then the client.
                super.onPageStarted(view, url, favicon);
                client.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                client.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // This four-argument callback is the older form of onReceivedError, and the only
                // one forwarded here.
                client.onPageError(view, errorCode, description, failingUrl);
            }
        });
        // The chrome client is built around the same custom client object.
        setWebChromeClient(new XSLWebChromeClient(client));
    }
}
