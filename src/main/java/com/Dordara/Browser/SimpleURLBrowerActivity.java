/*
 * Shows a web page in a WebView, loading the URL from the launching Intent on the first onResume
 * and updating the title and a progress overlay as the page loads. The URL is recorded at each
 * page start, and the JavaScript object exposed as detailJS acts only while that URL's host equals
 * the host of the first URL. Its methods send a broadcast, start a WeChat share that shows a
 * reward dialog on success, or hand videos, pictures, downloads and market links to other screens.
 * The back key closes the page with a slide animation.
 */
package com.Dordara.Browser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Drarorel.R;
import com.AlvaTor.Brower.mWebViewClient;
import com.AlvaTor.LoadSysSoft;
import com.AlvaTor.picShow.PicDealActivity;
import com.Dordara.share.WeChatShareUtil;
import com.obleren.epocket.base.EPocketBaseActivity;

/**
 * 
 * @Description 浏览器组件的实现，用来查看一般请求地址的信息
 * 
 * 
 */
public class SimpleURLBrowerActivity extends EPocketBaseActivity {
	/**
	 * 用来接受标题的key值
	 */
	public static final String INTENT_TITLE = "param_title";
	public static final String INTENT_TITLECOLOR = "title_color_key";
	/**
	 * 用来接受请求连接地址的key
	 */
	public static final String INTENT_URL = "url";
	/**
	 * 用来接受是否来自推送的key
	 */
	public static final String INTENT_FROMPUSH = "from_push";
	public static final String INTENT_SOURCE = "intentSource";
	/**
	 * homeIntent is refreshed on every onResume and is handed back as the result when the page
	 * closes without an intentSource.
	 */
	private Intent homeIntent;

	private RelativeLayout refeshProgressbar;
	private WebView webview;
	private String urlAddress;
	/**
	 * Becomes true once the page supplies its own title.
	 */
	boolean loadedTitle = false;
	private String intentSource;
	/**
	 * 当前正在加载/显示的网页地址(js对象在后台线程调用时使用)
	 */
	private volatile String currentUrl;

	/**
	 * Set true in onDestroy so the asynchronous share callback can skip its toast and dialog once
	 * the Activity is gone; this field is separate from the finish() method.
	 */
	public boolean finish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		finish = false;
	}


	@Override
	protected void onDestroy() {
		finish = true;
		super.onDestroy();
	}

	private void initView() {
		this.setContentView(R.layout.common_web_browser_main);
		this.setMyTitle("医口袋积分规则");
		// The layout's own top bar is hidden, and a fixed title is shown until the page title or
		// the Intent title replaces it.
		findViewById(R.id.common_web_main_top_bar_layout).setVisibility(View.GONE);

		this.refeshProgressbar = (RelativeLayout) this
				.findViewById(R.id.common_web_main_refesh_progressbar_layout);
		this.webview = (WebView) this
				.findViewById(R.id.common_web_main_web_context);
		// 把图片显示大小设置至自适应
		webview.getSettings().setLoadWithOverviewMode(true);
		// Overview mode together with a wide viewport scales pages to fit the screen width.
		webview.getSettings().setUseWideViewPort(true);
		// 启用javascript
		webview.getSettings().setJavaScriptEnabled(true);
		// DOM storage lets page scripts use localStorage and sessionStorage.
		webview.getSettings().setDomStorageEnabled(true);
		// 显示滚动条
		webview.setVerticalScrollBarEnabled(true);
		// 启用内置缩放装置
		webview.getSettings().setBuiltInZoomControls(true);
		// 获取触摸焦点
		webview.requestFocus();
		// 載入进度

		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress 100 hides the overlay and any lower value shows it, so each new
				// navigation brings it back.
				if (newProgress == 100) {
					refeshProgressbar.setVisibility(View.INVISIBLE);
				} else {
					refeshProgressbar.setVisibility(View.VISIBLE);
				}
			}

			/**
			 * 获得网页的标题
			 * 
			 * @param view
			 * @param title
			 */
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);

				// The page title replaces the current title, and the next onResume can set the
				// Intent title again.
				SimpleURLBrowerActivity.this.setMyTitle(title);
				loadedTitle = true;
			}
		});

		mWebViewClient wc = new mWebViewClient(this) {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Recording the URL at each page start ties isTrustedPage to the page now shown,
				// not just the one first opened.
				currentUrl = url;
			}
		};
		wc.setJsString("javascript:getReturned(1)");
		webview.setWebViewClient(wc);

		// Annotated methods are callable from page script as detailJS.name(...). WebView runs them
		// on a background thread, which is why currentUrl is volatile.
		webview.addJavascriptInterface(new Object() {
			 @JavascriptInterface
			 public void goDetailByType(String type, String key) {
			 // Each bridge method checks isTrustedPage, so a page reached on another host cannot
			 // trigger these native actions.
			 if (!isTrustedPage()) {
			 return;
			 }
			 Intent it = new Intent();
			 it.setAction("com.dordara.bannergodetail.action");
			 it.putExtra("type_key", type);
			 it.putExtra("key_key", key);
			 // Sends type and key as a broadcast with a fixed action, and whichever receiver is
			 // registered for it decides where to navigate.
			 sendBroadcast(it);
			 }

			@JavascriptInterface
			public void shareMsg(String url) {
				if (!isTrustedPage()) {
					return;
				}
				// 分享
				WeChatShareUtil.share2WeChatByURLBrower(SimpleURLBrowerActivity.this, true,
						url, new WeChatShareUtil.ShareCallback() {
					@Override
					public void onSuccess() {
						// The callback can arrive after the page has closed; the flag avoids
						// showing a dialog on a destroyed Activity, which Android rejects.
						if (!finish) {

							Toast.makeText(SimpleURLBrowerActivity.this, "成功分享。",
									Toast.LENGTH_SHORT).show();

							new AlertDialog.Builder(SimpleURLBrowerActivity.this).setTitle("恭喜你")
									.setMessage("恭喜您获得5元红包！\n赶快发送您收集的『临床指南』或『计量工具』的电子版文件把！")
									.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).create().show();

						}
					}

					@Override
					public void onCancel() {
						// Cancel and error only show a toast, without checking the finish flag.
						Toast.makeText(SimpleURLBrowerActivity.this, "分享被取消",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError() {
						Toast.makeText(SimpleURLBrowerActivity.this, "分享被拒绝",
								Toast.LENGTH_SHORT).show();
					}
				});
			}

			/**
			 * 打开视频
			 */
			@JavascriptInterface
			public void getVideoUrl(String videoUrl) {
				// Null arguments are ignored, just like calls from untrusted pages.
				if (videoUrl != null && isTrustedPage()) {
					LoadSysSoft mLoadSysSoft = new LoadSysSoft();
					mLoadSysSoft.OpenVideo(SimpleURLBrowerActivity.this, videoUrl);
				}
			}

			/**
			 * 获取大图片地址
			 */
			@JavascriptInterface
			public void getPicUrl(String url) {
				if (url != null && isTrustedPage()) {
					showPic(url);
				}
			}

			/**
			 * 调用外部浏览器下载
			 * 
			 * @param url
			 */
			@JavascriptInterface
			public void getDownLoadUrl(String url) {
				if (url != null && isTrustedPage()) {
					LoadSysSoft mLoadSysSoft = new LoadSysSoft();
					mLoadSysSoft.OpenBrowser(SimpleURLBrowerActivity.this, url);
				}
			}

			/**
			 * 调用应用市场更新应用
			 * 
			 * @param appPackageName
			 */
			@JavascriptInterface
			public void OpenMarketApp(String appPackageName) {
				if (appPackageName != null && isTrustedPage()) {
					LoadSysSoft loadSysSoft = new LoadSysSoft();
					loadSysSoft.OpenMarketApp(
							SimpleURLBrowerActivity.this,
							appPackageName);
				}
			}

		}, "detailJS");
	}



	@Override
	protected void onResume() {
		super.onResume();
		// The Intent title is reapplied on every resume when non-empty.
		this.homeIntent = this.getIntent();
		/**
		 * 获取标题
		 */
		String titleName = this.homeIntent.getStringExtra(INTENT_TITLE);
		if (!TextUtils.isEmpty(titleName)) {
			this.setMyTitle(titleName);
		}

		/**
		 * 获取请求的url
		 */
		if (urlAddress == null) {
			// urlAddress is null only before the first load, so returning to the screen does not
			// reload the page; this value also fixes the trusted host.
			urlAddress = this.homeIntent.getStringExtra(INTENT_URL);

			// Seeding currentUrl lets bridge calls pass before onPageStarted fires for the first
			// load.
			currentUrl = urlAddress;
			this.webview.loadUrl(urlAddress);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back always closes the page instead of stepping back through the WebView history; every
		// other key gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 按返回键关闭页面
			FinishActivity();
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}


	/**
	 * 只有与最初打开的网页同一主机的页面才能使用原生功能
	 */
	private boolean isTrustedPage() {
		String host = currentUrl == null ? null : Uri.parse(currentUrl).getHost();
		String trustedHost = urlAddress == null ? null : Uri.parse(urlAddress).getHost();
		return trustedHost != null && trustedHost.equalsIgnoreCase(host);
	}

	/**
	 * 
	 * 打开显示大图界面
	 * 
	 * @param url
	 */
	private void showPic(String url) {
		// Opens PicDealActivity with the address under picUrl, and a null address shows a toast
		// instead.
		if (url != null) {
			Intent intent = new Intent();
			intent.putExtra("picUrl", url);
			intent.setClass(this, PicDealActivity.class);
			startActivity(intent);
		} else {
			Toast.makeText(this, "图片地址读取失败，请重试！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 
	 * 关闭页面
	 * 
	 */

	private void FinishActivity() {
		// When intentSource is set, the app's own package is opened through LoadSysSoft.openAPP
		// instead of returning a result; otherwise RESULT_OK is set together with homeIntent.
		if (intentSource != null) {
			new LoadSysSoft().openAPP(this, this.getPackageName());
		} else {
			this.setResult(RESULT_OK, this.homeIntent);
		}
		this.finish();
		// The slide animation is set right after finish so it applies to this closing transition.
		overridePendingTransition(R.anim.common_slide_up_in,
                R.anim.common_slide_down_out);
	}

	@Override
	public void finish() {
		super.finish();
	}

}
