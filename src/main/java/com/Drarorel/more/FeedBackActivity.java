/*
 * Feedback screen that builds a WebView in code and loads the feedback page, passing the session
 * key and any feedback text in the query. Page scripts call back through the userInfoJS object to
 * open links, videos, downloads or market pages. A progress dialog follows loading. The left
 * button and the back key step back through the page history, but after a load error they leave at
 * once. onFinishResult either restarts TabManagerActivity with the incoming intent or returns
 * RESULT_OK and finishes.
 */
package com.Drarorel.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Drarorel.MJAbsBaseActivity;
import com.Drarorel.R;
import com.Drarorel.TabManagerActivity;
import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.Dialog.ProgressDialog;
import com.AlvaTor.IntentToCommonActUtil;
import com.AlvaTor.LoadSysSoft;
import com.TeldeRex.Util.UserInfoShareprefrence;

/**
 * 用户反馈界面。
 */
public class FeedBackActivity    extends MJAbsBaseActivity {    
    private WebView                 detailwebview;
    private Context                 mcontext;
    /**
     * Set on the first failed load and never cleared; from then on, back presses leave the screen
     * instead of going back in history.
     */
    private boolean                 ErrorState     = false;
    /**
     * Key of the intent extra that carries the optional feedback text added to the page query.
     */
    public static final String Intent_FeedBackInfo  = "feedBackInfo";
    private WebViewClient           insideWVC       = null; 
    private Intent                  intent;
    /**
     * Read from the intent extra intentSource; when non-null, onFinishResult goes to
     * TabManagerActivity instead of returning a result.
     */
    private String  intentSource;
    private ProgressDialog              spd             = null;
    
    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Base setup runs first; initView then uses the inherited leftButton, navigationBarLayout,
        // top_textview and mainlayout.
        super.onStaticCreate(savedInstanceState, this);

        mcontext = this;
        CloseActivityClass.activityList.add(this);
        this.initView();  
        intent = getIntent();
        intentSource = intent.getStringExtra("intentSource");
        top_textview.setText(getString(R.string.feedbackactivity_0_top_textview));
        // The dialog must exist before loadUrl below, because onProgressChanged calls spd as soon
        // as loading starts.
        this.spd = new ProgressDialog(FeedBackActivity.this);
        String feedBackInfo = intent.getStringExtra(Intent_FeedBackInfo);
        String sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
        // A null or empty extra becomes an empty string, so the query never carries the word null.
        if (TextUtils.isEmpty(feedBackInfo))
        {
            feedBackInfo = "";
        }
        // The values are appended as given; with session key abc and no feedback text, the query
        // ends in sessionKey=abc&info=.
        detailwebview.loadUrl("http://wireless.example/feedback2.html?sessionKey=" +sessionkey +"&info=" +feedBackInfo);
    }
   
    
    /**
     * 初始化界面。
     */
    private void initView() {       
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.drawable.detail_navigate_back_btn);
        leftButton.setBackgroundResource(R.drawable.detail_navigate_btn_bg);
        navigationBarLayout.setBackgroundColor(this.getResources().getColor(R.color.mupdf_main_title_bg));
        top_textview.setTextColor(Color.BLACK);
        detailwebview = new WebView(this);
        detailwebview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mainlayout.addView(detailwebview);
        detailwebview.getSettings().setJavaScriptEnabled(true);
        detailwebview.canGoBack();

        // LOAD_NO_CACHE makes every load go to the network, so the page always shows its current
        // state.
        detailwebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        detailwebview.setVerticalScrollBarEnabled(true);
        insideWVC = new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returning true after loading the link here keeps navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The flag is set before the local error page loads, so back handling can tell
                // that the history now leads to the error page.
                ErrorState = true;
                view.loadUrl("file:///android_asset/error.html");// 加载本地的错误提示页面     
            }
            
        };
        detailwebview.setWebViewClient(insideWVC);
        
        detailwebview.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // Every update below 100 shows the dialog and only a complete load dismisses it,
                // so a page that stalls keeps it on screen.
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
        
        // Scripts reach these methods as userInfoJS, and each method does nothing when its
        // argument is null.
        detailwebview.addJavascriptInterface(new Object() {
            public void getUrl(String param, String url) {
                if (url != null)
                {
                    // The stored user id is passed as text, together with the page's param and
                    // url, to the in-app browser screen.
                    int userId = UserInfoShareprefrence.getInstance(mcontext).getUserId();
                    IntentToCommonActUtil.IntentToURLBrowerAct(FeedBackActivity.this,param,url, String.valueOf(userId),0);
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
            
        }, "userInfoJS");
        // 左侧按钮返回事件
        leftButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The left button and the back key share this rule: after an error leave,
                // otherwise go back in history, and leave when there is no history.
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
    
    
    @Override
    protected void onResume() {
        super.onStaticResume(this);

    }
    @Override
    protected void onPause() {
        super.onStaticPause(this);
        // Dismissing on pause stops the dialog from staying open while another screen is shown.
        if (spd != null)
        {
            spd.dismiss();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled; false is returned for every key, and the base onKeyDown is
        // not called.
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
        // The incoming intent, with its extras, is retargeted at TabManagerActivity and started;
        // this screen is not finished on that path.
        if (intentSource!=null) {
           intent.setClass(mcontext, TabManagerActivity.class);
           this.startActivity(intent);
        }else {
            // Without intentSource, the same intent goes back as an RESULT_OK result and the
            // screen closes.
            setResult(RESULT_OK, intent);  
            finish();   
        }
        
    }
}
