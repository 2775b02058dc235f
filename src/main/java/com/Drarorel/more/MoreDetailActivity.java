/*
 * Shows a web page whose address comes from the URL extra, titled with the param_item extra. It
 * uses the same in-app WebView, JavaScript bridge, progress dialog and error handling as the
 * feedback screen. The address passes through GetMoreDetailAsyncTask, which hands it back on the
 * main thread. If a ReferInfo extra exists, the stored session key and the info are appended
 * before loading. Leaving always returns RESULT_OK with the starting intent.
 */
package com.Drarorel.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Drarorel.MJAbsBaseActivity;
import com.Drarorel.R;
import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.Dialog.ProgressDialog;
import com.AlvaTor.IntentToCommonActUtil;
import com.AlvaTor.LoadSysSoft;
import com.TeldeRex.Util.UserInfoShareprefrence;

/**
 * 显示网页详情的界面。
 */
public class MoreDetailActivity  extends MJAbsBaseActivity {
    private WebView                 detailwebview;
    private Intent                  intent;
    private Context                 mcontext;
    private boolean                 ErrorState     = false;
   
    private WebViewClient           insideWVC       = null; 
    private ProgressDialog              spd             = null;
    /**
     * Stays null unless the starting intent has a ReferInfo extra, and decides whether the session
     * key and info are appended to the URL.
     */
    private String ReferInfo = null;   

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onStaticCreate(savedInstanceState, this);
        mcontext = this;
        CloseActivityClass.activityList.add(this);
        this.initView();
        intent = getIntent();
        // The title comes from param_item and the page address from URL; either can be null if the
        // caller left it out.
        String titleName = intent.getStringExtra("param_item");
        String urlAddress = intent.getStringExtra("URL");
        if(intent.hasExtra("ReferInfo")){
            ReferInfo =  intent.getStringExtra("ReferInfo");
        }
        
        top_textview.setText(titleName);
        // Created before the task starts, because onProgressChanged uses spd once the page begins
        // to load.
        spd = new ProgressDialog(MoreDetailActivity.this);
        // The task does no real work in the background; its only effect is that loadUrl runs
        // later, in onPostExecute on the main thread.
        new GetMoreDetailAsyncTask().execute(urlAddress);
       
    }  
    
    /**
     * 初始化界面。
     */
    private void initView() {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.drawable.common_navigate_back_btn);       
        
        detailwebview = new WebView(this);
        detailwebview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mainlayout.addView(detailwebview);
        detailwebview.getSettings().setJavaScriptEnabled(true);
        detailwebview.canGoBack();

        detailwebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        detailwebview.setVerticalScrollBarEnabled(true);
        insideWVC = new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Every link the page follows opens in this same WebView, so the back logic can
                // walk its history.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                ErrorState = true;
                // After the error page loads, ErrorState makes the next back press leave the
                // screen.
                view.loadUrl("file:///android_asset/error.html");// 加载本地的错误提示页面     
            }
            
        };
        detailwebview.setWebViewClient(insideWVC);
        
        detailwebview.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // The dialog stays visible through every partial progress update and closes only
                // when loading reaches 100.
                if (newProgress == 100)
                {
                    spd.dismiss();
                }
                else
                {
                    spd.show();
                }
            }
        });
        
        // Scripts on the page call these methods through userInfoJS; arguments that are null are
        // ignored.
        detailwebview.addJavascriptInterface(new Object() {
            public void getUrl(String param, String url) {
                if (url != null)
                {
                    int userId = UserInfoShareprefrence.getInstance(mcontext).getUserId();
                    IntentToCommonActUtil.IntentToURLBrowerAct(MoreDetailActivity.this,param,url, String.valueOf(userId),0);
                } 
            }
            
            public void getVideoUrl(String videoUrl){   
                if (videoUrl != null)
                {
                    new LoadSysSoft().OpenVideo(mcontext, videoUrl);
                }          
            }
            
            public void getDownLoadUrl( String url) {
                if (url != null)
                {
                    new LoadSysSoft().OpenBrowser(mcontext, url);
                }
            }
            
            public void OpenMarketApp(String appPackageName){
                if(appPackageName !=null)
                {
                    new LoadSysSoft().OpenMarketApp(mcontext, appPackageName);
                }
            }
            public void openUmengList(){

            }
            
        }, "userInfoJS");
        // 左侧按钮返回事件
        leftButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (ErrorState == false)
                {
                    if (detailwebview.canGoBack() == false) {
                        onFinishResult();
                    } else {
                        detailwebview.goBack();                    
                    }
                } else {
                    onFinishResult();
                }
            }
        });
    }  
    
    
    /**
     * An inner class, so onPostExecute can read the activity's ReferInfo, mcontext and
     * detailwebview.
     */
    class GetMoreDetailAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            // Returns the first parameter unchanged; it expects exactly one URL in the execute
            // call.
            return params[0];
        }
        /**
         * 加载出下载的数据
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (ReferInfo != null) {
                String sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey(); 
                // The key is appended directly after the given address, so that address must
                // already end with the parameter name. For example, a URL ending in sessionKey=
                // with key abc and ReferInfo x ends in sessionKey=abc&info=x.
                detailwebview.loadUrl(result + sessionkey + "&info=" + ReferInfo);
            } else {
                detailwebview.loadUrl(result);
            }

        }
    }
    
    @Override
    protected void onResume() {
        super.onStaticResume(this);
    }
    @Override
    protected void onPause() {
        super.onStaticPause(this);
        if (spd != null)
        {
            spd.dismiss();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same rule as the left button and returns false for every key.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (ErrorState == false)
            {
                if (detailwebview.canGoBack() == false) {
                    onFinishResult();
                } else {
                    detailwebview.goBack();                    
                }
            } else {
                onFinishResult();
            } 
        }
        return false;
    }
    @Override
    protected void onFinishResult() {  
        // Unlike the feedback screen, there is no other route: the starting intent always goes
        // back as an RESULT_OK result, and the screen closes.
        setResult(RESULT_OK, intent);  
        finish(); 
    }
}
