/*
 * Shows a URL in a WebView and wires the page, toolbar and native bridge together. onCreate reads
 * the intent extras, builds nativeHandler and loads the URL. The page callbacks keep currentUrl,
 * the progress bar, the title and the back and forward buttons up to date. Calls from page script
 * on the userInfoJS object are checked against the host of the first URL, then either start an
 * activity directly or are sent as messages to nativeHandler. That handler sets the title itself
 * and leaves the other actions to its base class. isGoDiscuss is static, so its value outlives
 * each instance.
 */
package com.Dordara.Browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.AlvaTor.LoadSysSoft;
import com.Dordara.Banner.nativeinteraction.OperationNativeInteractionHandler;
import com.Dordara.Banner.nativeinteraction.OperationNativeInteractionType;
import com.Dordara.share.SocialShareUtil;
import com.Drarorel.R;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.features.discussioncircle.CircleActivity;
import com.obleren.epocket.utils.Analyzer;

/**
 *
 * @Description 内置浏览器：打开任意网页，底部工具栏可后退、前进、分享、用系统浏览器打开；
 *              网页可通过js对象userInfoJS请求原生功能(登录、积分商城、反馈、复制、分享等)
 *
 */
public class URLBrowerActivity extends EPocketBaseActivity {
    /**
     * 用来接受标题的key值
     */
    public static final String INTENT_TITLE = "param_title";
    /**
     * 用来接受请求连接地址的key
     */
    public static final String INTENT_URL = "url";
    /**
     * 来源(统计及分享用)
     */
    public static final String INTENT_SOURCE = "intentSource";
    /**
     * 来源条目的id(统计及分享用)
     */
    public static final String INTENT_SID = "sid";
    /**
     * 是否为视频课程列表
     */
    public static final String INTENT_VIDEO = "is_video";

    /**
     * 从视频课程列表跳到了讨论圈：回到首页时要重新打开视频列表
     */
    public static boolean isGoDiscuss = false;

    private RelativeLayout refeshProgressbar;
    private WebView webview;
    private View goBackBtn;
    private View goForwardBtn;

    private String urlAddress;
    private String titleName;
    private String source;
    private String sid;
    /**
     * True only when the intent asked for the video list; this turns on the discussion circle
     * hand-off in shouldOverrideUrlLoading.
     */
    private boolean isVideo;

    /**
     * Receives native actions from page script. SET_NAV_TITLE is handled in this activity, and the
     * rest go to the handler's base class.
     */
    private OperationNativeInteractionHandler nativeHandler;

    /**
     * 当前正在加载/显示的网页地址(js对象在后台线程调用时使用)
     */
    private volatile String currentUrl;

    /**
     * Uses the bean's address with no title or source, then adds its sid.
     */
    public static Intent getStartIntent(Context context, URLBean bean) {
        Intent intent = getStartIntent(context, bean.getAddress(), null, null);
        intent.putExtra(INTENT_SID, bean.getSid());
        return intent;
    }

    public static Intent getStartIntent(Context context, String url, String title, String source) {
        return getStartIntent(context, url, title, source, false);
    }

    /**
     * Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. A null title
     * or source is left out, so the browser later falls back to the page title and to the web
     * share source.
     */
    public static Intent getStartIntent(Context context, String url, String title, String source, boolean isVideo) {
        Intent intent = new Intent(context, URLBrowerActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(INTENT_URL, url);
        if (title != null) {
            intent.putExtra(INTENT_TITLE, title);
        }
        if (source != null) {
            intent.putExtra(INTENT_SOURCE, source);
        }
        intent.putExtra(INTENT_VIDEO, isVideo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        urlAddress = intent.getStringExtra(INTENT_URL);
        titleName = intent.getStringExtra(INTENT_TITLE);
        source = intent.getStringExtra(INTENT_SOURCE);
        sid = intent.getStringExtra(INTENT_SID);
        isVideo = intent.getBooleanExtra(INTENT_VIDEO, false);
        if (isVideo) {
            // 重新打开了视频列表
            isGoDiscuss = false;
        }
        nativeHandler = new OperationNativeInteractionHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                // Title updates are applied here. A null title is dropped but still consumed; it
                // is not passed to the base handler.
                if (msg.what == OperationNativeInteractionType.SET_NAV_TITLE) {
                    if (msg.obj != null) {
                        setMyTitle(msg.obj.toString());
                    }
                    return;
                }
                super.handleMessage(msg);
            }
        };
        // The views must exist before the URL loads, because the page callbacks use them.
        initView();
        // trackPageView is called only when a sid was passed; a null URL is passed as the text
        // null.
        if (!TextUtils.isEmpty(sid)) {
            Analyzer.trackPageView("page", "web", "item_id", sid, "url", String.valueOf(urlAddress));
        }
        if (!TextUtils.isEmpty(urlAddress)) {
            // Set before loading, so script calls made before onPageStarted are still checked
            // against this URL. With a null URL nothing loads and every host check fails.
            currentUrl = urlAddress;
            webview.loadUrl(urlAddress);
        }
    }

    private void initView() {
        setContentView(R.layout.common_web_browser_main);
        // The title starts empty until onReceivedTitle supplies the page's own.
        setMyTitle(TextUtils.isEmpty(titleName) ? "" : titleName);

        refeshProgressbar = (RelativeLayout) findViewById(R.id.common_web_main_refesh_progressbar_layout);
        webview = (WebView) findViewById(R.id.common_web_main_web_context);
        goBackBtn = findViewById(R.id.common_web_toolbar_goback_btn);
        goForwardBtn = findViewById(R.id.common_web_toolbar_goforward_btn);

        WebSettings settings = webview.getSettings();
        // 把图片显示大小设置至自适应
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // 启用javascript
        settings.setJavaScriptEnabled(true);
        // Pages that use localStorage need DOM storage turned on.
        settings.setDomStorageEnabled(true);
        // Pinch zoom works, while the on-screen zoom buttons stay hidden.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        webview.setVerticalScrollBarEnabled(true);
        webview.requestFocus();

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Shown while loading and hidden at 100, together with the calls in onPageStarted
                // and onPageFinished.
                refeshProgressbar.setVisibility(newProgress == 100 ? View.INVISIBLE : View.VISIBLE);
            }

            /**
             * 未指定标题时用网页的标题
             */
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // An explicit title from the intent is never replaced by the page title.
                if (TextUtils.isEmpty(titleName) && title != null) {
                    setMyTitle(title);
                }
            }
        });

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null URL is left to the WebView.
                if (url == null) {
                    return false;
                }
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    // tel:, mailto:, market: 等交给系统处理
                    try {
                        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(it);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returns true even when no app takes the link, so the WebView never tries to
                    // load such a scheme itself.
                    return true;
                }
                if (isVideo && isDiscussionCirclePage(url)) {
                    // 视频课程列表里进入讨论圈
                    isGoDiscuss = true;
                    // The circle page opens in CircleActivity, not in this browser. isGoDiscuss
                    // stays set until a browser is next opened for the video list.
                    CircleActivity.go(URLBrowerActivity.this, url);
                    return true;
                }
                // http and https pages load in this WebView.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Keeps currentUrl on the page now loading, including history moves, for the host
                // check.
                currentUrl = url;
                refeshProgressbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                refeshProgressbar.setVisibility(View.INVISIBLE);
                // History only changes once a page has loaded, so the buttons are refreshed here.
                updateToolbar();
            }
        });

        // Page script calls these methods on a WebView thread, not the UI thread. The four that
        // take a URL or package check the page host themselves; the others post messages to
        // nativeHandler through sendNativeAction, which makes the same check.
        webview.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void getUrl(String title, String url) {
                // Opens the URL in a new browser with the same source.
                if (url != null && isTrustedPage()) {
                    startActivity(getStartIntent(URLBrowerActivity.this, url, title, source));
                }
            }

            @JavascriptInterface
            public void getVideoUrl(String url) {
                if (url != null && isTrustedPage()) {
                    new LoadSysSoft().OpenVideo(URLBrowerActivity.this, url);
                }
            }

            @JavascriptInterface
            public void getDownLoadUrl(String url) {
                if (url != null && isTrustedPage()) {
                    new LoadSysSoft().OpenBrowser(URLBrowerActivity.this, url);
                }
            }

            @JavascriptInterface
            public void OpenMarketApp(String appPackageName) {
                if (appPackageName != null && isTrustedPage()) {
                    new LoadSysSoft().OpenMarketApp(URLBrowerActivity.this, appPackageName);
                }
            }

            @JavascriptInterface
            public void checkUpgrade() {
                sendNativeAction(OperationNativeInteractionType.UPGRADE, null);
            }

            @JavascriptInterface
            public void login() {
                sendNativeAction(OperationNativeInteractionType.LOGIN, null);
            }

            @JavascriptInterface
            public void goCreditMarket() {
                sendNativeAction(OperationNativeInteractionType.GO_CREDIT_MARKET, null);
            }

            @JavascriptInterface
            public void close() {
                sendNativeAction(OperationNativeInteractionType.CLOSE, null);
            }

            @JavascriptInterface
            public void feedback() {
                sendNativeAction(OperationNativeInteractionType.FEEDBACK, null);
            }

            @JavascriptInterface
            public void copyText(String text) {
                // Null text is ignored instead of being sent.
                if (text != null) {
                    sendNativeAction(OperationNativeInteractionType.COPY_TEXT_TO_CLIPBOARD, text);
                }
            }

            /**
             * @param shareJson {"title","content","url","picUrl"}
             */
            @JavascriptInterface
            public void share(String shareJson) {
                // Null becomes an empty string before it reaches the handler.
                sendNativeAction(OperationNativeInteractionType.SHARE, shareJson == null ? "" : shareJson);
            }

            @JavascriptInterface
            public void setNavTitle(String title) {
                // Goes through the handler, where this activity's own override applies the title.
                sendNativeAction(OperationNativeInteractionType.SET_NAV_TITLE, title);
            }
        }, "userInfoJS");

        goBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons do nothing when there is no history in that direction, even before
                // updateToolbar disables them.
                if (webview.canGoBack()) {
                    webview.goBack();
                }
            }
        });
        goForwardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webview.canGoForward()) {
                    webview.goForward();
                }
            }
        });
        findViewById(R.id.common_web_toolbar_share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any page has loaded, the WebView may have no URL or title, so the
                // intent's values are used; the share source defaults to web.
                String url = webview.getUrl() != null ? webview.getUrl() : urlAddress;
                String title = webview.getTitle() != null ? webview.getTitle() : titleName;
                new SocialShareUtil(URLBrowerActivity.this).shareUrl(title, url,
                        TextUtils.isEmpty(source) ? "web" : source, sid);
            }
        });
        findViewById(R.id.common_web_toolbar_browser_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = webview.getUrl() != null ? webview.getUrl() : urlAddress;
                // Opens the current page, or else the starting URL, outside the app.
                IntentUtil.goSysBrower(URLBrowerActivity.this, url);
            }
        });
        // With no history yet, both buttons start disabled.
        updateToolbar();
    }

    /**
     * The host check runs on the calling thread; the action itself runs when nativeHandler handles
     * the message.
     */
    private void sendNativeAction(int what, Object obj) {
        if (!isTrustedPage()) {
            return;
        }
        Message msg = nativeHandler.obtainMessage(what, obj);
        nativeHandler.sendMessage(msg);
    }

    /**
     * 只有与最初打开的网页同一主机的页面才能使用原生功能
     */
    private boolean isTrustedPage() {
        // Only the host part is compared, ignoring case, scheme and path. A page of any scheme on
        // the starting host passes, while any other host fails, as does a null current or starting
        // URL.
        String host = currentUrl == null ? null : Uri.parse(currentUrl).getHost();
        String trustedHost = urlAddress == null ? null : Uri.parse(urlAddress).getHost();
        return trustedHost != null && trustedHost.equalsIgnoreCase(host);
    }

    private void updateToolbar() {
        // The enabled state follows the WebView's current history.
        goBackBtn.setEnabled(webview.canGoBack());
        goForwardBtn.setEnabled(webview.canGoForward());
    }

    /**
     * 讨论圈里除视频课程外的页面
     */
    private boolean isDiscussionCirclePage(String url) {
        // Pages on the circle host count, except those starting with the circle address followed
        // by /s/course, which stay in this browser. The host comparison ignores case, but the
        // course prefix check does not.
        String circleHost = Uri.parse(HttpConstants.DEFAULT_DISCUSSION_CIRCLE).getHost();
        String host = Uri.parse(url).getHost();
        return circleHost != null && circleHost.equalsIgnoreCase(host)
                && !url.startsWith(HttpConstants.DEFAULT_DISCUSSION_CIRCLE + "/s/course");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history first, and only leaves the activity when no history
        // remains.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Drops pending native actions, so none run after the activity is gone.
        nativeHandler.removeCallbacksAndMessages(null);
        if (webview != null) {
            // Stops loading and frees the WebView before the activity is torn down.
            webview.stopLoading();
            webview.destroy();
        }
        super.onDestroy();
    }
}
