/*
 * Shows one web page in a WebView placed in the base layout's content area, with a back button
 * that walks the page history before closing the screen. Only pages on the host that was opened
 * first may call the native methods exposed to scripts as userInfoJS; isTrustedPage compares that
 * host with currentUrl, which the WebViewClient updates at every page start. A progress dialog
 * follows the load progress, and closing sets RESULT_OK and may relaunch the app when an entry
 * source was given.
 */
package com.AlvaTor.Brower;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.AlvaTor.BaseActivity;
import com.AlvaTor.Dialog.ProgressDialog;
import com.AlvaTor.IntentToCommonActUtil;
import com.AlvaTor.LoadSysSoft;
import com.AlvaTor.R;

/**
 * 浏览器组件：按传入的地址打开网页，标题取传入的标题或网页标题
 */
public class URLBrowerActivity extends BaseActivity {
	/**
	 * 标题
	 */
	public static final String INTENT_TITLE = "param_title";
	/**
	 * 标题颜色类型
	 */
	public static final String INTENT_TITLECOLOR = "title_color_key";
	/**
	 * 网页地址
	 */
	public static final String INTENT_URL = "url";
	/**
	 * 来源(如推送通知)，有来源时关闭页面后打开应用
	 */
	public static final String INTENT_SOURCE = "intentSource";

	private Context mcontext = null;
	private Intent homeIntent = null;
	private ProgressDialog spd = null;
	private WebView detailwebview = null;
	private String titleName = null;
	private String intentSource = null;
	private String urlAddress = null;
	/**
	 * 当前正在加载/显示的网页地址(js对象在后台线程调用时使用)
	 */
	private volatile String currentUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base setup must run first, because it builds the navigation bar and mainlayout that
		// initView fills.
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		homeIntent = this.getIntent();
		titleName = homeIntent.getStringExtra(INTENT_TITLE);
		intentSource = homeIntent.getStringExtra(INTENT_SOURCE);
		urlAddress = homeIntent.getStringExtra(INTENT_URL);

		initView();

		if (!TextUtils.isEmpty(titleName)) {
			this.top_textview.setText(titleName);
		}
		spd = new ProgressDialog(mcontext);
		if (urlAddress != null) {
			// currentUrl is set before loading, so script calls are checked against the opened
			// page even before onPageStarted fires; with no URL the WebView stays blank.
			currentUrl = urlAddress.trim();
			detailwebview.loadUrl(urlAddress.trim());
		}
	}

	private void initView() {
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);

		detailwebview = new WebView(this);
		detailwebview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mainlayout.addView(detailwebview);

		WebSettings settings = detailwebview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		detailwebview.setVerticalScrollBarEnabled(true);
		detailwebview.requestFocus();
		// Extends the shared client so links keep loading here and other schemes still go to the
		// system, while also recording each new page for the trust check.
		detailwebview.setWebViewClient(new mWebViewClient(this) {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				currentUrl = url;
			}
		});
		detailwebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				try {
					// At 100 the dialog closes; below 100, show is skipped once the activity is
					// finishing, and any exception from the dialog is printed and dropped.
					if (newProgress == 100) {
						spd.dismiss();
					} else if (!isFinishing()) {
						spd.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// 未传入标题时用网页标题
				if (TextUtils.isEmpty(titleName) && title != null) {
					top_textview.setText(title);
				}
			}
		});

		detailwebview.addJavascriptInterface(new Object() {
			// These methods run on a WebView background thread rather than the UI thread, which is
			// why currentUrl is volatile; calls with a null argument or from a page on another
			// host are ignored.
			@JavascriptInterface
			public void getUrl(String target, String Url) {
				if (Url != null && isTrustedPage()) {
					IntentToCommonActUtil.IntentToURLBrowerAct(URLBrowerActivity.this, 0, target, Url, null, 0);
				}
			}

			@JavascriptInterface
			public void getVideoUrl(String Url) {
				if (Url != null && isTrustedPage()) {
					new LoadSysSoft().OpenVideo(mcontext, Url);
				}
			}

			@JavascriptInterface
			public void getDownLoadUrl(String Url) {
				if (Url != null && isTrustedPage()) {
					new LoadSysSoft().OpenBrowser(mcontext, Url);
				}
			}

			@JavascriptInterface
			public void OpenMarketApp(String AppPageName) {
				if (AppPageName != null && isTrustedPage()) {
					new LoadSysSoft().OpenMarketApp(mcontext, AppPageName);
				}
			}
		}, "userInfoJS");

		detailwebview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				detailwebview.requestFocus();
				// Returning false lets the WebView still handle the touch itself.
				return false;
			}
		});

		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back steps through the page history first and only closes the screen when no
				// earlier page remains.
				if (!detailwebview.canGoBack()) {
					FinishActivity();
				} else {
					detailwebview.goBack();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onStaticResume(this, 0, null);
	}

	@Override
	protected void onPause() {
		super.onStaticPause(this, 0, null);
		if (spd != null) {
			spd.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		if (detailwebview != null) {
			detailwebview.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!detailwebview.canGoBack()) {
				FinishActivity();
			} else {
				detailwebview.goBack();
			}
			// The back key is always consumed here, so the default finish never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void FinishActivity() {
		// The result must be set before finish to reach the caller, and overridePendingTransition
		// called after finish picks the exit animation for this close.
		setResult(RESULT_OK, homeIntent);
		finish();
		if (intentSource != null) {
			// 从通知等外部入口打开时，关闭后回到应用
			new LoadSysSoft().openAPP(this, this.getPackageName());
		}
		overridePendingTransition(R.anim.common_push_right_in, R.anim.common_push_right_out);
	}

	/**
	 * 只有与最初打开的网页同一主机的页面才能使用原生功能
	 */
	private boolean isTrustedPage() {
		// Example: an opened page and a current page whose hosts differ only in letter case count
		// as the same; a different host, or a missing host on either side, gives false.
		String host = currentUrl == null ? null : Uri.parse(currentUrl).getHost();
		String trustedHost = urlAddress == null ? null : Uri.parse(urlAddress.trim()).getHost();
		return trustedHost != null && trustedHost.equalsIgnoreCase(host);
	}
}
