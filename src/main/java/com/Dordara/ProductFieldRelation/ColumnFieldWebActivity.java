/*
 * Displays one column detail field as HTML in a WebView. onResume reads a serialized
 * ColumnDetailVO from the launching intent, shows its title, and starts a background task. That
 * task builds the HTML through ProductColumnDetailUtil or fetches it through WebPageDataUtil; the
 * result, or a bundled error page, is then loaded. When any page finishes loading, the client
 * jumps to the anchor taken from the column flag and calls the page's ChangeSize script with the
 * saved text size. Both the back button and the back key finish with RESULT_OK and the launching
 * intent.
 */
package com.Dordara.ProductFieldRelation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Drarorel.R;
import com.AlvaTor.netdata.BaseAsyncTask;
import com.Dordara.Guide.WebPageDataUtil;
import com.Dordara.MenuBaseActivity;
import com.Dordara.ProductDetail.ColumnDetailVO;
import com.Dordara.ProductDetail.ProductColumnDetailUtil;
import com.Dordara.SharePrefer.AppUseStateShareService;
import com.Dordara.TransitionUtility;

public class ColumnFieldWebActivity extends MenuBaseActivity {

	private Context mcontext;
	private Intent homeIntent = null;
	private WebView webView;
	private String TAG = ColumnFieldWebActivity.class.getSimpleName();
	private ColumnDetailVO columnDetail = null;
	/**
	 * Set from the column flag in the background task and read in onPageFinished; while it is
	 * null, no anchor request is made.
	 */
	private String anchorPoint ;
	private WebPageDataUtil webPageDataUtil = new WebPageDataUtil();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcontext = this;
		initView();

	}

	private void initView() {
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);

		View mainView = LayoutInflater.from(mcontext).inflate(R.layout.column_field_web_main, null);
		mainlayout.addView(mainView);
		webView = (WebView) findViewById(R.id.column_field_web_main_webview);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		// JavaScript is needed for the ChangeSize call made in notifyTextSize.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.requestFocus();
		webView.setWebViewClient(new WebViewClient() {
			// 重载shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every link in this same WebView and returns true, so the system does not
				// hand the URL to another app.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(anchorPoint != null)
				{
					webPageDataUtil.requestAnchorPoint(view,anchorPoint);
				}
				// Runs after every finished load, including the error page, so each page receives
				// the current text size.
				notifyTextSize();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// 加载出错时显示本地错误页
				view.loadUrl("file:///android_asset/error.html");
			}

		});
		leftButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				FinishActivity();
			}
			
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reading the intent here, not in onCreate, means the task runs again and reloads the page
		// each time the activity returns to the foreground.
		homeIntent = getIntent();
		Bundle bundle =null; 
		bundle = homeIntent.getBundleExtra("ColumnDetailBundle");
		columnDetail = (ColumnDetailVO)bundle.getSerializable("ColumnDetail"); 
		if(columnDetail != null)
		{
			top_textview.setText(columnDetail.getTitle());
			new GetColumnDetailDataAsyncTask(columnDetail).execute();
		}
	}
	public void notifyTextSize() {
         int textSize = AppUseStateShareService.getInstance(mcontext).getTextSizeStyle();
		if (webView != null) {
			// Calls a ChangeSize function defined by the loaded page; the size is an int, so it is
			// spliced into the script unquoted.
			webView.loadUrl("javascript:ChangeSize(" + textSize + ")");

		}
	}
	private class GetColumnDetailDataAsyncTask extends
			BaseAsyncTask<String, Integer, String> {
		ColumnDetailVO columnDetail;
		public GetColumnDetailDataAsyncTask(ColumnDetailVO columnDetail) {
			super(mcontext, false, false);
			this.columnDetail = columnDetail;
		}

		@Override
		public String doInBackground(String... params) {
			try {
				int productId = columnDetail.getProductId();
				String htmlFilePath = columnDetail.getContent();
				if(!TextUtils.isEmpty(htmlFilePath))
				{	
				anchorPoint = columnDetail.getColumnFlag();	
				// Product 5 always goes through ProductColumnDetailUtil, and product 3 only with
				// show type 1. Everything else goes through getEncryptUrlContent, including rows
				// built by TestColumnDetailListFragment with product 3 and show type 0 or 2.
				if((productId == 3 && columnDetail.getFieldShowType() ==1) || productId == 5)
				{
					 return ProductColumnDetailUtil.getDrugOrTestHtmlContent(htmlFilePath,productId,columnDetail.getItemId());

				}else{
				return new WebPageDataUtil().getEncryptUrlContent(ColumnFieldWebActivity.this, productId, htmlFilePath,
						-100);
				}} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached for empty content or any caught exception, which makes onPostExecuteUtil
			// show the error page.
			return null;
		}

		@Override
		public void onPostExecuteUtil(String content) {

			if (content == null) {
				webView.loadUrl("file:///android_asset/error.html");
				return;
			}
			// With a null base URL, relative links and resources in the HTML have no base to
			// resolve against.
			webView.loadDataWithBaseURL(null,
					content, "text/html", "utf-8", null);	

		}

		@Override
		protected void onPreExecuteUtil() {

		}

		@Override
		protected void onCanceledUtil() {

		}

	}
	private void FinishActivity() {
		// Returns the launching intent as the result data.
		setResult(Activity.RESULT_OK, homeIntent);
		finish();
		// Called after finish() to apply the exit transition.
		TransitionUtility.LeftPushInTrans(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first key-down of a press acts, so holding back does not call FinishActivity
		// repeatedly.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			FinishActivity();
		}
		return false;
	}

}
