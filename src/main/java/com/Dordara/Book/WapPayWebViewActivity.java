/*
 * Opens the payment page given by the "wapLink" extra inside the base activity's main layout, with
 * the title 支付 on the top bar. Its WebViewClient loads every link in the same WebView rather than
 * passing it to another app.
 */
package com.Dordara.Book;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Drarorel.R;
import com.AlvaTor.BaseActivity;

public class WapPayWebViewActivity extends BaseActivity
{
	private Context mcontext;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mcontext = this;

		View view = View.inflate(mcontext, R.layout.wap_pay_webview_activity, null);
		top_textview.setText("支付");
		top_textview.setTextColor(getResources().getColor(R.color._333333));
		navigationBarLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_detail_right_button_bg));
		
		mainlayout.addView(view);
		mainlayout.setBackgroundColor(getResources().getColor(R.color.detail_bg));
		
		// Null when the extra is missing.
		String wapLink = getIntent().getStringExtra("wapLink");
		
		WebView wapPayWebView = (WebView) view.findViewById(R.id.WapPayWebView);
		wapPayWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				view.loadUrl(url);
				// Returning true tells WebView the link has been handled, and the loadUrl call
				// above keeps the navigation in this view.
				return true;
			}
		});
		WebSettings webSettings = wapPayWebView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		wapPayWebView.loadUrl(wapLink);
	}

}
