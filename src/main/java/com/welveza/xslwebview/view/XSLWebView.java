/*
 * Wraps a custom web view in a layout with a title bar, back button, progress bar and optional
 * error view, and keeps those parts in step with page events. The constructor inflates the layout
 * and creates the web view first, then seeds auth and feature cookies, wires the back button and
 * registers a local broadcast receiver; each later step relies on views the first step creates.
 * Page state arrives as local broadcasts whose "action" extra drives the title, progress, error
 * and title-bar changes. Callers attach a JavaScript bridge and client settings, load URLs, and
 * must call destroy to release the web view and unregister the receiver.
 */
package com.welveza.xslwebview.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welveza.xslwebview.R;
import com.welveza.xslwebview.XSLWebViewBridge;
import com.welveza.xslwebview.clients.XSLWebViewCustomClient;
import com.welveza.xslwebview.cookie.XSLCookieManager;
import com.welveza.xslwebview.plugins.AudioPlugin;
import com.welveza.xslwebview.plugins.share.XSLShareContent;
import com.welveza.xslwebview.version.FeatureList;
import com.obleren.base.utils.UserCenterUtil;

import java.util.Arrays;
import java.util.List;

@SuppressLint("ViewConstructor")
public class XSLWebView extends LinearLayout {

    private final static String XSL_WEB_VIEW = "xslwebview";

    /**
     * Used both as the inflation context and as the page that goBack finishes when there is no
     * history left.
     */
    private Activity activity;

    public final static int THEME_RIGHT_BUTTON = 2;
    public final static int THEME_RIGHT_MENU = 1;
    private XSLCoreWebView webView;
    private LinearLayout container;
    private RelativeLayout titleContainer;
    private LinearLayout goBackButton;
    private TextView title;
    private RelativeLayout rightButtonLayout;
    private ProgressBar progressBar;
    private XSLCookieManager cookieManager;
    private XSLShareContent xslShareContent;
    private View errorView;
    private BroadcastReceiver receiver;
    /**
     * Set by "show_error" and cleared by "start_load", so a later title-bar update knows not to
     * hide the error view again.
     */
    private boolean pageLoadError;

    /**
     * Each of these three hosts receives the same four cookies in initCookies.
     */
    private static final List<String> domains = Arrays.asList("portal.example", "short.example", "10.1.101.142");
    private XSLWebViewBridge bridge;

    /**
     * The order matters: initCookies needs webView, and initListener needs goBackButton, both of
     * which initView creates.
     */
    public XSLWebView(Activity activity) {
        super(activity);
        this.activity = activity;
        initView();
        initCookies();
        initListener();
        initBroadcastReceiver();
    }

    /**
     * Token, agent, security id and features are read at call time, so calling this again rewrites
     * the cookies with the current values; for 3 domains it makes 3 setCookie calls of 4 cookies
     * each.
     */
    public void initCookies() {
        cookieManager = new XSLCookieManager(webView);
        for (String domain : domains) {
            cookieManager.setCookie(domain, new String[]{
                    "X-User-Token=" + UserCenterUtil.getUserToken(activity) + ";Path=/;Domain=" + domain,
                    "X-User-Agent=" + UserCenterUtil.getUserAgent(activity) + "; Path=/; Domain=" + domain,
                    "X-Security-Id=" + UserCenterUtil.getSecurityId(activity) + "; Path=/; Domain=" + domain,
                    "featureList=" + FeatureList.getFeatures() + "; Path=/; Domain=" + domain});
        }
    }

    private void initBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.welveza.webview.TitleBar.update");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast carries its kind in the "action" extra, and any value not listed
                // below is ignored.
                String action = intent.getStringExtra("action");
                switch (action) {
                    case "update_title":
                        String updateTitle = intent.getStringExtra("update_title");
                        title.setText(updateTitle);
                        break;
                    case "update_progress":
                        String progressStr = intent.getStringExtra("progress");
                        // A missing progress counts as 0; exactly 100 hides the bar, while any
                        // other value shows it and sets its level.
                        int progress = (progressStr == null) ? 0 : Integer.valueOf(progressStr);
                        if (progress == 100) {
                            progressBar.setVisibility(GONE);
                        } else {
                            progressBar.setVisibility(VISIBLE);
                            progressBar.setProgress(progress);
                        }
                        break;
                    // A new page drops any share content set for the previous page and clears the
                    // error flag.
                    case "start_load":
                        xslShareContent = null;
                        pageLoadError = false;
                        break;
                    case "show_error":
                        pageLoadError = true;
                        showErrorPage();
                        break;
                    case "update_title_bar":
                        // A "true" value hides the title bar, and any other value, including a
                        // missing one, shows it.
                        boolean hideTitleBar = Boolean.valueOf(intent.getStringExtra("title_visible"));
                        if (hideTitleBar) {
                            titleContainer.setVisibility(GONE);
                        } else {
                            titleContainer.setVisibility(VISIBLE);
                        }
                        // While a load error is active, the title bar is forced back on whenever
                        // the error view is showing, so the user can still go back; otherwise the
                        // error view is hidden and the page is shown.
                        if (pageLoadError) {
                            if (errorView != null && errorView.getVisibility() == VISIBLE) {
                                titleContainer.setVisibility(VISIBLE);
                            }
                        } else {
                            if (errorView != null) {
                                errorView.setVisibility(GONE);
                            }
                            webView.setVisibility(VISIBLE);
                        }
                        String title = intent.getStringExtra("update_title");
                        // The local variable shadows the field here, so the outer instance is
                        // named explicitly.
                        XSLWebView.this.title.setText(title);
                        break;

                }
            }
        };
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, intentFilter);
    }

    private void showErrorPage() {
        // The view is inflated only if none was set through setErrorView, and the index check adds
        // it to the container just once across repeated errors.
        if (errorView == null) {
            errorView = LayoutInflater.from(activity).inflate(R.layout.webview_error_view, null);
        }
        titleContainer.setVisibility(VISIBLE);
        webView.setVisibility(GONE);
        if (container.indexOfChild(errorView) == -1) {
            container.addView(errorView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        errorView.setVisibility(VISIBLE);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the error view reloads the page, and the next "start_load" broadcast
                // then clears the error state.
                refresh();
            }
        });
    }

    private void initListener() {
        goBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

    private void copyToClipboard(String url) {
        // A null URL shows a failure toast instead of touching the clipboard.
        if (url == null) {
            Toast.makeText(getContext(), R.string.xsl_web_view_copy_url_failed,
                    Toast.LENGTH_SHORT).show();
        } else {
            ClipboardManager clipboardManager = (ClipboardManager) getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newRawUri("XSLWebView", Uri.parse(url));
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(getContext(),
                    R.string.xsl_web_view_copy_url_success, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void initView() {
        // Inflating with this view as root attaches the layout directly, so the ids below resolve
        // inside it.
        View layout = LayoutInflater.from(activity).inflate(R.layout.webview_with_title_bar, this);

        webView = new XSLCoreWebView(activity);
        container = layout.findViewById(R.id.web_view_container);
        container.addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleContainer = layout.findViewById(R.id.title_layout);
        goBackButton = layout.findViewById(R.id.back_title_back);
        title = layout.findViewById(R.id.back_title_title);
        rightButtonLayout = layout.findViewById(R.id.layout_right_theme_button);
        progressBar = layout.findViewById(R.id.progress_bar);
    }

    /**
     * Only these two values change visibility, and any other theme leaves the right button area as
     * it is.
     */
    public void setTitleBarRightTheme(int theme) {
        if (theme == THEME_RIGHT_BUTTON) {
            rightButtonLayout.setVisibility(View.VISIBLE);
        } else if (theme == THEME_RIGHT_MENU) {
            rightButtonLayout.setVisibility(View.GONE);
        }
    }

    @SuppressLint("AddJavascriptInterface")
    public void initBridge(XSLWebViewBridge bridge) {
        this.bridge = bridge;
        // The bridge's exposed methods become callable from page scripts under the global name
        // "xslwebview".
        webView.addJavascriptInterface(bridge, XSL_WEB_VIEW);
    }

    /**
     * Scripts are turned off and the view is detached and emptied before destroy is called; after
     * this, webView is null, so methods that use it must not run again.
     */
    public void destroy() {
        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(false);
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            webView = null;
        }
        if (receiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        }
    }

    public void initClientSettings(XSLWebViewCustomClient client) {
        webView.initClientSettings(client);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void refresh() {
        webView.reload();
        // Reloading also tells the audio plugin to stop any audio still playing from the old page.
        AudioPlugin.notifyStopAllAudio(activity);
    }


    /**
     * With no page history left, the back action closes the host activity, and the finishing check
     * avoids a second finish call.
     */
    public void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public XSLCookieManager getCookieManager() {
        return cookieManager;
    }

    public void setShareContent(XSLShareContent content) {
        xslShareContent = content;
    }

    /**
     * When nothing was set, or after "start_load" cleared it, a fresh share content object is
     * built from the current page on each call.
     */
    public XSLShareContent getXslShareContent() {
        if (xslShareContent == null) {
            return XSLShareContent.create(webView);
        }
        return xslShareContent;
    }

    /**
     * A view given here is the one showErrorPage adds to the container on the first error, in
     * place of the default layout.
     */
    public void setErrorView(View view) {
        errorView = view;
    }

    /**
     * SDK 版本在4.4及以上使用API evaluateJavascript
     */
    public void callJSMethod(String method) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The script's return value is discarded by the empty callback.
            webView.evaluateJavascript(method, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        } else {
            // Older versions run the script by loading it as a "javascript:" URL, which returns no
            // result.
            String methodStr = "javascript:" + method;
            loadUrl(methodStr);
        }
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public XSLCoreWebView getWebView() {
        return webView;
    }
}
