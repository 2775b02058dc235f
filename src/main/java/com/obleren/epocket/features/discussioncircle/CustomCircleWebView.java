/*
 * A WebView preset for the discussion circle. It turns on JavaScript and DOM storage, uses a wide
 * viewport, reads only from the cache when offline, and forwards load, download, title, progress
 * and scroll events to an optional WebViewListener. Requests for local asset URLs ending in .js or
 * .css are answered from a local stream instead of the network. The inner chrome client shows
 * HTML5 full-screen video by swapping views in the parent and forcing landscape, then restores
 * portrait. setAct must be called before any video goes full screen, because both chrome callbacks
 * use that activity.
 */
package com.obleren.epocket.features.discussioncircle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welveza.discussioncircle.helper.FileHelper;
import com.welveza.discussioncircle.helper.URLHelper;
import com.welveza.discussioncircle.util.NetworkUtil;

import java.io.InputStream;

public class CustomCircleWebView extends WebView {

    public static final String TAG = CustomCircleWebView.class.getSimpleName();
    /**
     * Optional: every forwarding site checks for null, so events are dropped until
     * setWebViewListener is called.
     */
    private WebViewListener listener;
    private MyWebChromeClient chromeClient;
    /**
     * Read only by the chrome client to change screen orientation.
     */
    private Activity act;

    public void setAct(Activity act) {
        this.act = act;
    }

    public CustomCircleWebView(Context context) {
        // Both shorter constructors chain to the three-argument one, so init runs exactly once per
        // instance.
        this(context, null);

    }

    public CustomCircleWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public CustomCircleWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setFocusableInTouchMode(true);
        setFocusable(true);
        // With overview mode, pages lay out at their own viewport width and open zoomed out to fit
        // the screen.
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        // 激活JS
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);

        // 允许加载网络图片
        getSettings().setBlockNetworkImage(false);

        // Mixed-content modes exist from API 21. Compatibility mode lets an HTTPS page load some
        // HTTP resources, such as images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 无网络时只使用缓存
        if (NetworkUtil.isNetworkConnected(getContext())) {
            getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }

        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                    long contentLength) {
                if (listener != null) {
                    listener.onDownload(url, mimeType);
                }

            }
        });
        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) {
                    listener.onPageStarted(view, url, favicon);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The listener is only notified. Whether the URL loads is left to the base
                // WebViewClient.
                if (listener != null) {
                    listener.onOverrideUrlLoading(view, url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (listener != null) {
                    listener.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (listener != null) {
                    listener.onPageError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse response = super.shouldInterceptRequest(view, url);
                // On API 21 and up, the request overload's super call lands here, so this check
                // keeps local assets from being opened twice.
                if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                    response = getWebResourceResponse(url, response);
                }
                return response;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                    WebResourceRequest request) {
                WebResourceResponse response = super.shouldInterceptRequest(view, request);
                String newUrl = String.valueOf(request.getUrl());
                // On API 21 and up the URL is taken from the request object, and local assets are
                // served here.
                return getWebResourceResponse(newUrl, response);
            }

            // 本地资源中的 js/css 直接从本地返回
            private WebResourceResponse getWebResourceResponse(String newUrl, WebResourceResponse response) {
                // Only an asset URL whose stream opens and whose name ends in .js or .css gets a
                // local response; a .png asset, for example, keeps the default.
                if (URLHelper.isNotAssetURL(newUrl)) {
                } else {
                    InputStream inputStream = FileHelper.openLocalAsset(newUrl);
                    if (inputStream != null) {
                        if (newUrl.endsWith(".js")) {
                            response = new WebResourceResponse(
                                    "application/x-javascript", "UTF-8", inputStream);
                        } else if (newUrl.endsWith(".css")) {
                            response = new WebResourceResponse("text/css", "UTF-8",
                                    inputStream);
                        }
                    }
                }
                return response;
            }

        });
        chromeClient = new MyWebChromeClient();
        setWebChromeClient(chromeClient);
    }

    /**
     * Leaves full-screen video by running the chrome client's hide path directly.
     */
    public void quitVideoFullScreen() {
        if (chromeClient != null) {
            chromeClient.onHideCustomView();
        }
    }

    public MyWebChromeClient getChromeClient() {
        return chromeClient;
    }

    public class MyWebChromeClient extends WebChromeClient {

        private View myView = null;
        private CustomViewCallback myCallback = null;

        private boolean isVideoFullscreen;


        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Landscape is set before the duplicate check, so even a declined second request
            // switches orientation.
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // Only one custom view is shown at a time; a second one is declined at once through
            // its own callback.
            if (myView != null) {
                callback.onCustomViewHidden();
                return;
            }

            ViewGroup parent = (ViewGroup) getParent();
            // Below API 23 the web view is taken out of its parent while the video is shown. From
            // API 23 the video view is added as another child and the web view stays in place.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                parent.removeView(CustomCircleWebView.this);
            }
            parent.addView(view);
            myView = view;
            myCallback = callback;

            isVideoFullscreen = true;
        }

        @Override
        public void onHideCustomView() {
            // Portrait is restored, and the full-screen flag cleared, even when no custom view is
            // showing.
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (myView != null) {

                if (myCallback != null) {
                    // The callback hears that the custom view is hidden before the view is
                    // removed, and is cleared so it fires only once.
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                }

                ViewGroup parent = (ViewGroup) myView.getParent();
                parent.removeView(myView);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // addView appends, so the web view returns as the parent's last child rather
                    // than at its old index.
                    parent.addView(CustomCircleWebView.this);

                }

                myView = null;

            }

            isVideoFullscreen = false;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (listener != null) {
                listener.onReceiveTitle(view, title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (listener != null) {
                listener.onProgressChanged(view, newProgress);
            }

            super.onProgressChanged(view, newProgress);
        }

        /**
         * Lets the host take a back press while video is full screen. It notifies the callback and
         * returns true, or returns false so normal back handling runs.
         */
        public boolean onBackPressed() {
            if (isVideoFullscreen) {
                if (myCallback != null) {
                    myCallback.onCustomViewHidden();
                }
                return true;
            } else {
                return false;
            }

        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            // Every scroll of the web content is passed on with the new and old offsets in pixels.
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setWebViewListener(WebViewListener listener) {
        this.listener = listener;
    }

    /**
     * Each method mirrors a client, chrome or view event forwarded above; the boolean from
     * onOverrideUrlLoading is not used.
     */
    public interface WebViewListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onPageError(WebView view, int errorCode, String description,
                         String failingUrl);

        boolean onOverrideUrlLoading(WebView view, String url);

        void onProgressChanged(WebView view, int progress);

        void onReceiveTitle(WebView view, String title);

        void onDownload(String url, String mimeType);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
