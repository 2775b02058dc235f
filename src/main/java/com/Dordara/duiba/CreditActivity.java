/*
 * onCreate reads the url and colour extras, builds the whole view tree in code (a 48dp navigation
 * bar, an info strip, then a WebView that takes the remaining height) and loads the url. Page
 * links open inside the same WebView, so its history drives both the back arrow and the back key.
 * Either one leaves the page only when no history is left. The JS bridge stores share data and
 * posts login requests to the UI thread, where the static listener receives them.
 */
package com.Dordara.duiba;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 积分商城（兑吧）页面：导航栏（返回、标题、分享）+ 可选的信息栏 + 商城网页。
 * Intent extras: "url" 商城地址，"navColor" 导航栏颜色，"titleColor" 标题颜色。
 * 商城网页通过 JS 对象 duiba_app 回调登录、分享、复制券码；这些事件交给静态的 creditsListener。
 */
public class CreditActivity extends Activity {

	/**
	 * 商城页面事件的监听
	 */
	public interface CreditsListener {
		/** 点击分享按钮 */
		void onShareClick(WebView webview, String shareUrl, String shareThumbnail, String shareTitle, String shareSubtitle);

		/** 商城页面需要登录 */
		void onLoginClick(WebView webview, String pageUrl);
	}

	/**
	 * Static, so every instance shares it and it outlives each page. It must be set before the
	 * page fires events; while it is null, share and login events are dropped.
	 */
	public static CreditsListener creditsListener;

	protected String url;
	protected String navColor;
	protected String titleColor;

	protected LinearLayout mRootLayout;
	protected RelativeLayout mNavigationBar;
	protected ImageView mBackView;
	protected TextView mTitle;
	protected TextView mShare;
	protected WebView mWebView;
	private LinearLayout mInfoLayout;

	private String shareUrl;
	private String shareThumbnail;
	private String shareTitle;
	private String shareSubtitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		navColor = intent.getStringExtra("navColor");
		titleColor = intent.getStringExtra("titleColor");
		initView();
		setContentView(mRootLayout);
		loadUrl(url);
	}

	/**
	 * Converts dp to pixels for the current density and truncates, so 48dp at density 2.0 gives
	 * 96.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * Null or empty text, and any text that Color.parseColor rejects, both fall back to the
	 * default.
	 */
	private int parseColor(String color, int defaultColor) {
		try {
			return TextUtils.isEmpty(color) ? defaultColor : Color.parseColor(color);
		} catch (IllegalArgumentException e) {
			return defaultColor;
		}
	}

	private void initView() {
		mRootLayout = new LinearLayout(this);
		mRootLayout.setOrientation(LinearLayout.VERTICAL);

		mNavigationBar = new RelativeLayout(this);
		mNavigationBar.setBackgroundColor(parseColor(navColor, Color.WHITE));
		mRootLayout.addView(mNavigationBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

		mBackView = new ImageView(this);
		mBackView.setPadding(dp(12), dp(12), dp(12), dp(12));
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(dp(48), dp(48));
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mNavigationBar.addView(mBackView, backParams);
		mBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackClick();
			}
		});

		mTitle = new TextView(this);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitle.setTextColor(parseColor(titleColor, Color.BLACK));
		mTitle.setSingleLine(true);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mNavigationBar.addView(mTitle, titleParams);

		mShare = new TextView(this);
		mShare.setText("分享");
		mShare.setGravity(Gravity.CENTER);
		mShare.setTextColor(parseColor(titleColor, Color.BLACK));
		// INVISIBLE rather than GONE keeps the button's space. setShareInfo makes it visible once
		// the page sends share data.
		mShare.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams shareParams = new RelativeLayout.LayoutParams(dp(32), dp(32));
		shareParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		shareParams.addRule(RelativeLayout.CENTER_VERTICAL);
		shareParams.rightMargin = dp(12);
		mNavigationBar.addView(mShare, shareParams);
		mShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (creditsListener != null) {
					creditsListener.onShareClick(mWebView, shareUrl, shareThumbnail, shareTitle, shareSubtitle);
				}
			}
		});

		mInfoLayout = new LinearLayout(this);
		mInfoLayout.setOrientation(LinearLayout.VERTICAL);
		mRootLayout.addView(mInfoLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mWebView = new WebView(this);
		// Zero height with weight 1 makes the WebView take whatever height the bar and the info
		// strip leave.
		mRootLayout.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Exposes CreditsJsInterface's @JavascriptInterface methods to page scripts as the object
		// duiba_app.
		mWebView.addJavascriptInterface(new CreditsJsInterface(), "duiba_app");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading every link here keeps navigation in this WebView, so canGoBack in
				// onBackClick sees the page history.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Only the first title received is shown, because nothing here clears mTitle
				// afterwards.
				if (TextUtils.isEmpty(mTitle.getText())) {
					mTitle.setText(title);
				}
			}
		});
	}

	/**
	 * 在导航栏和网页之间显示的信息栏（替换之前的信息栏）
	 */
	protected void setEpocktinfoView(View view) {
		// Any earlier info view is removed first, so a null view just clears the strip.
		mInfoLayout.removeAllViews();
		if (view != null) {
			mInfoLayout.addView(view, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * 加载（或重新加载）商城页面
	 */
	protected void loadUrl(String url) {
		// A null or empty url leaves the WebView blank.
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		}
	}

	protected void onBackClick() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here, so it walks the page history before closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}

	/**
	 * 商城网页调用的 JS 接口（对象名 duiba_app）
	 */
	private class CreditsJsInterface {

		@JavascriptInterface
		public void login() {
			// Bridge methods are called on a WebView background thread, so the listener call is
			// moved to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (creditsListener != null) {
						creditsListener.onLoginClick(mWebView, mWebView.getUrl());
					}
				}
			});
		}

		@JavascriptInterface
		public void setShareInfo(final String url, final String thumbnail, final String title, final String subtitle) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The values stay until the next call replaces them, and the share button's
					// click handler reads them.
					shareUrl = url;
					shareThumbnail = thumbnail;
					shareTitle = title;
					shareSubtitle = subtitle;
					mShare.setVisibility(View.VISIBLE);
				}
			});
		}
	}
}
