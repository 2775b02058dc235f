/*
 * Callers set jsString before pages load; it then runs after every finished page until it is
 * changed or set to null.
 */
package com.AlvaTor.Brower;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 公共的WebViewClient：网页链接在当前WebView中打开，其他协议(tel:、mailto:、market:等)交给系统；
 * 设置了js语句时每个页面加载完成后执行一次
 */
public class mWebViewClient extends WebViewClient {

	private Activity activity;
	/**
	 * 页面加载完成后执行的js语句，如 "javascript:getReturned(1)"
	 */
	private String jsString;

	public mWebViewClient(Activity activity) {
		this.activity = activity;
	}

	public void setJsString(String jsString) {
		this.jsString = jsString;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// A null URL is left to the WebView's default handling.
		if (url == null) {
			return false;
		}
		if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")
				|| url.startsWith("javascript:")) {
			view.loadUrl(url);
			return true;
		}
		// A failure to start an app for the URL is printed, and true is still returned so the
		// WebView never tries to load that URL itself.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (jsString != null) {
			view.loadUrl(jsString);
		}
	}
}
