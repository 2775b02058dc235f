/*
 * Hosts a full-screen WebView with the invite page for the current user, whose id is appended as
 * the userId query parameter. The WebViewClient keeps every link inside the view, records the
 * address of each page that starts loading, and swaps in a local error page on failure. The page's
 * script can call four methods on the userInfoJS object. They act only while the recorded page's
 * host matches the invite URL's host. The toolbar back button and the back key step back through
 * the view's history, and close the screen when none is left or after a load error.
 */
package com.Dordara.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Drarorel.R;
import com.AlvaTor.BaseActivity;
import com.AlvaTor.Dialog.ProgressDialog;
import com.AlvaTor.IntentToCommonActUtil;
import com.AlvaTor.LoadSysSoft;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.repository.UserRepository;

public class InviteActivity extends BaseActivity {
	private Intent intent;
	private Context mcontext;
	private WebView detailwebview;
	/**
	 * Set by onReceivedError and never cleared here, so after any failed load back closes the
	 * screen instead of walking history.
	 */
	private boolean ErrorState = false;
	private WebViewClient insideWVC = null;
	/**
	 * Written by onPageStarted and read by isInvitePage from the script bridge, which the WebView
	 * calls on its own background thread, hence volatile.
	 */
	private volatile String currentPageUrl = null;
	private ProgressDialog spd = null;
	/**
	 * Time of the last dialog reset, checked against a 30-second interval in onProgressChanged.
	 */
	private long time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcontext = this;
		initView();
		intent = getIntent();
		top_textview.setText(getString(R.string.invitecode_title));
		// Created before loadUrl so that onProgressChanged has a dialog to show.
		spd = new ProgressDialog(this);
		detailwebview.loadUrl(HttpConstants.DEFAULT_INVITE_URL
				+ "?userId="
				+ UserRepository.getInstance().getUserId());
	}

	private void initView() {
		leftButton.setVisibility(View.VISIBLE);
		leftButton
				.setImageResource(R.drawable.common_navigate_back_btn);
		detailwebview = new WebView(this);
		detailwebview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		mainlayout.addView(detailwebview);
		detailwebview.getSettings().setJavaScriptEnabled(true); 
		detailwebview.canGoBack();
		detailwebview.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE
				);
		detailwebview.setVerticalScrollBarEnabled(true);
		insideWVC = new WebViewClient(){
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            view.loadUrl(url);
	            // Loading the address here and returning true keeps navigation in this view rather
	            // than handing it to another app.
	            return true;
	        }  

	        @Override
	        public void onPageStarted(WebView view, String url, Bitmap favicon) {
	            currentPageUrl = url;
	            super.onPageStarted(view, url, favicon);
	        }

	        @Override
	        public void onReceivedError(WebView view, int errorCode,
	                String description, String failingUrl) {
	        	ErrorState = true;
	            // This load also passes through onPageStarted, so currentPageUrl becomes the file
	            // address and the script methods stop acting.
	            view.loadUrl("file:///android_asset/error.html");  
	        }
	    };
	    detailwebview.setWebViewClient(insideWVC);
		detailwebview.setOnTouchListener(new View.OnTouchListener() {
			//触摸焦点起作用.如果不设置,则在点击网页裏的输入框时,不能唤起软键盘   
			@Override 
			public boolean onTouch(View v, MotionEvent event) {   
			    switch (event.getAction()) {  
			    case MotionEvent.ACTION_DOWN:  
			    case MotionEvent.ACTION_UP:  
			        if (!v.hasFocus()) {  
			                v.requestFocus();  
			        }  
			    break;
	            }  
	            // Returning false leaves the touch to the WebView, so scrolling and clicks still
	            // work.
	            return false;  
	        }
	    });
		time = System.currentTimeMillis();
		detailwebview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				try {
					// Each progress event more than 30000 ms after the last reset dismisses and
					// reshows the dialog. For example, a reset at 0 s and an event at 31 s reshows
					// it and restarts the count.
					if (System.currentTimeMillis() - time > 30000) {
						spd.dismiss();
						spd.show();
						time = System.currentTimeMillis();
					}
					if(newProgress == 100){
						spd.dismiss();
					}else{
						spd.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		initJsMethod();
		leftButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(!ErrorState){
					if (!detailwebview.canGoBack()) {
						FinishActivity();
					} else {
						detailwebview.goBack();
					}
				}else{
					FinishActivity();
				}
			}

		});
	}

	@SuppressLint("AddJavascriptInterface") @SuppressWarnings("unused")
	private void initJsMethod() {
		detailwebview.addJavascriptInterface(new Object(){
			 //点击web上的图片链接
			@JavascriptInterface
			public void getUrl(String param,String url) {
				// Passes param, url and the user id as text on to IntentToCommonActUtil.
				if(url != null && isInvitePage()){
					int userId = UserRepository.getInstance().getUserId();
					IntentToCommonActUtil.IntentToURLBrowerAct(InviteActivity.this, 0,
							param,url, String.valueOf(userId), 0);
				}
			}
			
			//视频播放
			@JavascriptInterface
			public void getVideoUrl(String url){ 
				if(url != null && isInvitePage()){
					new LoadSysSoft().OpenVideo(mcontext,url);
				}
			}
			//应用下载
			@JavascriptInterface
			public void getDownLoadUrl(String url){ 
				if(url != null && isInvitePage()){
					new LoadSysSoft().OpenBrowser(mcontext,url);
				}
			}
			//跳转应用商店
			@JavascriptInterface
			public void OpenMarketApp(String url){ 
				if(url != null && isInvitePage()){
					new LoadSysSoft().OpenMarketApp(mcontext,url);
				}
			}
		},"userInfoJS");
	}

	private boolean isInvitePage() {
		String page = currentPageUrl;
		if (page == null) {
			return false;
		}
		// Hosts are compared without case. For the local error page the host is null, so the
		// result is false.
		String host = Uri.parse(page).getHost();
		String inviteHost = Uri.parse(HttpConstants.DEFAULT_INVITE_URL).getHost();
		return host != null && host.equalsIgnoreCase(inviteHost);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes any progress dialog when the screen leaves the foreground.
		if (spd != null)
			spd.dismiss();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!ErrorState){
				if (!detailwebview.canGoBack()) {
					FinishActivity();
				} else {
					detailwebview.goBack();
				}
			}else{
				FinishActivity();
			}
		}
		// Every key, back included, returns false.
		return false;
	}
	
	private void FinishActivity() {
		finish();
		// Runs after finish so that the slide animation applies to this exit.
		overridePendingTransition(R.anim.common_push_right_in,
				R.anim.common_push_right_out);
	}
}
