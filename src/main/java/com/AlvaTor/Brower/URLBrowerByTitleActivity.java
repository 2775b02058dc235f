/*
 * Shows a titled page in a WebView that is built at runtime. onCreate reads the title, URL,
 * session key and optional extra data from the launching Intent. A GetMoreDetailAsyncTask then
 * hands the URL to onPostExecute, which appends query parameters and loads the page. Page script
 * can call back through the userInfoJS bridge to open further pages, videos, downloads or market
 * pages, or to show feedback dialogs. The title-bar back button and the hardware back key both
 * step back through WebView history, and close the activity through FinishActivity once no history
 * is left.
 */
package com.AlvaTor.Brower;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.AlvaTor.BaseActivity;
import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.BaseDialog;
import com.AlvaTor.Dialog.ProgressDialog;
import com.AlvaTor.IntentToCommonActUtil;
import com.AlvaTor.LoadSysSoft;
import com.AlvaTor.R;
import com.umeng.analytics.MobclickAgent;

public class URLBrowerByTitleActivity extends BaseActivity{
	/**
	 * 传递的各种Title变量
	 */
	public static final String INTENT_URL = "URL";
	public static final String INTENT_TITLE = "param_item";
	public static final String INTENT_ReferInfo = "ReferInfo";
	public static final String INTENT_SessionKey = "SessionKey";
	/**
	 * Read into IntentToWebData and sent as the email query parameter, but only when ReferInfo is
	 * present.
	 */
	public static final String INTENT_WebData = "IntentToWebData" ;
	
	private Context mcontext = null;
	private Intent homeIntent = null;
	private ProgressDialog spd = null;
	/**
	 * Time of the last forced progress-dialog refresh. It is set in initView and reset each time
	 * more than 30 seconds pass during loading.
	 */
	private long time;
	private WebView detailwebview = null;
	/**
	 * Stays null unless the Intent carries INTENT_ReferInfo. onPostExecute uses this null check to
	 * choose which query string to build.
	 */
	private String ReferInfo = null ;
	private String IntentToWebData = null ; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView uses leftButton, mainlayout and top_textview inherited from BaseActivity, so it
		// runs only after this call.
		super.onStaticCreate(savedInstanceState, this);
		
		/**
		 * 初始化一些变量
		 */
		mcontext = this;
		
		/**
		 * 初始化View
		 */
		initView();
		
		// getStringExtra gives null for a missing extra. In the ReferInfo branch of onPostExecute,
		// a null value is concatenated as the text "null".
		homeIntent = this.getIntent();
		String titleName = homeIntent.getStringExtra(INTENT_TITLE);
		String urlAddress = homeIntent.getStringExtra(INTENT_URL);
		IntentToWebData = homeIntent.getStringExtra(INTENT_WebData) ;
		String sessionkey = homeIntent.getStringExtra(INTENT_SessionKey);
		
		if(homeIntent.hasExtra(INTENT_ReferInfo)){
			ReferInfo = homeIntent.getStringExtra(INTENT_ReferInfo);
		}
		
		this.top_textview.setText(titleName);
		
		/**
		 * 创建一个进度条
		 */
		spd = new ProgressDialog(mcontext);
		/**
		 * 数据由异步加载进行加载
		 */
		GetMoreDetailAsyncTask asyncTask = new GetMoreDetailAsyncTask(sessionkey);
		// doInBackground returns only params[0], the URL. onPostExecute reads the IntentToWebData
		// field directly rather than the second argument.
		asyncTask.execute(urlAddress,IntentToWebData);
	}

	/**
	 * 一些初试化 和 侦听事件都在这个模块中
	 */
	private void initView() {
		/**
		 * 返回按钮
		 */
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		
		/**
		 * 网页浏览View
		 */
		detailwebview = new WebView(this);
		detailwebview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		mainlayout.addView(detailwebview);
		
		WebSettings settings = detailwebview.getSettings();
		settings.setJavaScriptEnabled(true);
		detailwebview.canGoBack();
		detailwebview.setVerticalScrollBarEnabled(true);
		detailwebview.requestFocus();
		detailwebview.setWebViewClient(new mWebViewClient(this));
		time = System.currentTimeMillis();
		// Drives the progress dialog from WebView load progress.
		detailwebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				try {
					// If more than 30 seconds have passed since the last reset, the dialog is
					// dismissed, shown again and the timer restarts. For example, with time set at
					// 0, an event at 31000 ms triggers this, but a later event at 45000 ms does
					// not.
					if (System.currentTimeMillis() - time > 30000) {
						spd.dismiss();
						spd.show();
						time = System.currentTimeMillis();
					}
					// Progress 100 hides the dialog and any other value shows it, so a load that
					// never reaches 100 leaves the dialog up.
					if (newProgress == 100){
						spd.dismiss();
					}else{
						spd.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// Page script calls these methods as userInfoJS.<name>. The link, video, download and
		// market methods do nothing when given null, while the two feedback methods have no null
		// check.
		detailwebview.addJavascriptInterface(new Object() {  
		     @JavascriptInterface  
		     public void getUrl(String target, String Url){  
		         if(Url!=null){
		        	 // Opens the given URL in another browser activity through
		        	 // IntentToCommonActUtil; the target argument is not passed on.
		        	 IntentToCommonActUtil.IntentToURLBrowerAct(URLBrowerByTitleActivity.this, 0, "", Url, null, 0);
		         }
		     }  
		     
		     @JavascriptInterface  
		     public void getVideoUrl(String Url){  
		         if(Url!=null){
		        	 LoadSysSoft loadSysSoft = new LoadSysSoft();	//视频打开器
		        	 loadSysSoft.OpenVideo(mcontext, Url);
		         }
		     } 
		     
		     @JavascriptInterface  
		     public void getDownLoadUrl(String Url){  
		    
		         if(Url!=null){
		        	 LoadSysSoft loadSysSoft = new LoadSysSoft();	//Apk下载方式 那个
		        	 loadSysSoft.OpenBrowser(mcontext, Url);
		         }
		     } 
		     @JavascriptInterface
			public void OpenMarketApp(String AppPageName){ 
		    	if(AppPageName!=null){
		    		LoadSysSoft loadSysSoft = new LoadSysSoft();
		    		loadSysSoft.OpenMarketApp(mcontext, AppPageName);
		    	}
			}
		     
		     @JavascriptInterface  
			    public void getSuccessFeedBack(String message){ 
		    	 
		    	 // Shows the page's message in a dialog whose button closes this activity through
		    	 // FinishActivity, returning RESULT_OK.
		    	 BaseDialog dialog = new BaseDialog(mcontext, 1);
		    	 dialog.show();
		    	 dialog.setTitle("提示");
		    	 dialog.setContent(message);
		    	 dialog.setDialogUpBtnOnClickListener(new AbsBaseDialog.DialogUpBtnOnClickListener() {
					
					@Override
					public void onButtonClick(View upBtn) {
						FinishActivity();
					}
				});
			     
			    }  
		     
		     @JavascriptInterface  
			    public void getFailureFeedBack(String message){ 
		    	 
		    	 // Unlike the success case, no button listener is attached here, so FinishActivity
		    	 // is never reached from this dialog.
		    	 BaseDialog dialog = new BaseDialog(mcontext, 1);
		    	 dialog.show();
		    	 dialog.setTitle("提示");
		    	 dialog.setContent(message);
			     
			    }

		}, "userInfoJS");
		
		// Requests focus on every touch; returning false leaves the touch to the WebView's own
		// handling.
		detailwebview.setOnTouchListener(new android.view.View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				detailwebview.requestFocus();
				return false;
			}
		});
		
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logs an analytics event, then behaves like the hardware back key in onKeyDown.
				MobclickAgent.onEvent(mcontext, "更多详细界面", "返回按钮");
				if(!detailwebview.canGoBack()){
					FinishActivity();
				}else{
					detailwebview.goBack();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onStaticResume(this, 0, null);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onStaticPause(this, 0, null);
		MobclickAgent.onPause(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is never called, and false is returned for every key, including back
		// after it has been handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!detailwebview.canGoBack()) {
				FinishActivity();
			} else {
				detailwebview.goBack();
			}
		}
		return false;
	}
	
	private void FinishActivity(){
		// Hands the launching Intent back unchanged as the result data.
		setResult(RESULT_OK, homeIntent);
		finish();
		// Called right after finish() so the slide-right animations apply to this closing
		// transition.
		overridePendingTransition(R.anim.common_push_right_in,R.anim.common_push_right_out);
	}
	
	/**
	 * 新的异步加载方式
	 */
	class GetMoreDetailAsyncTask extends AsyncTask<String, Integer, String>{

		String sessionkey ;
		public GetMoreDetailAsyncTask(String sessionkey) {
			this.sessionkey = sessionkey ;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Returns the URL unchanged, so the task only defers loading to onPostExecute on the
			// UI thread.
			return params[0];
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// With ReferInfo present, all four parameters are appended after "&" whatever their
			// values. For example, "page?id=1" with session "abc", info "r" and data "e" becomes
			// "page?id=1&sessionKey=abc&info=r&email=e".
			if(ReferInfo != null){
				detailwebview.loadUrl(result+"&sessionKey="+sessionkey+ "&info=" + ReferInfo + "&email=" + IntentToWebData ) ;
			}else{
				// Without ReferInfo, only sessionKey is appended, and only when it is non-null; a
				// null session key loads the URL as given.
				detailwebview.loadUrl(sessionkey != null ? result + "&sessionKey=" + sessionkey : result);
			}
		}
	}

}
