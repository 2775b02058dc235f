/*
 * Shows one web page in a CustomCircleWebView together with a loading mask, an error page and a
 * title bar that can go back. onCreate reads the URL from the KEY_URL argument, onCreateView binds
 * the views, and onViewCreated configures the web view and then loads the page. The listener's
 * page events switch between states: the mask hides on finish, on full progress or on error, and
 * an error swaps the page for the error page and title bar, where a tap reloads. Subclasses extend
 * configWebView, and callJSMethod runs script in the page until onDestroyView tears the view down
 * and nulls it.
 */
package com.obleren.epocket.features.discussioncircle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Drarorel.R;

/**
 * 承载讨论圈等网页的基础Fragment：网页(CustomCircleWebView)、加载中的遮罩、无网络时的错误页及标题栏，
 * 以及调用网页js方法
 */
public class BaseWebViewFragment extends Fragment {

    /**
     * Argument key for the page address; factories such as DiscussionCircleFragment.newInstance
     * store the URL under it.
     */
    public static final String KEY_URL = "url";

    protected RelativeLayout rootView;
    protected CustomCircleWebView webView;
    /**
     * 加载中的遮罩
     */
    protected View loadingBg;
    /**
     * 无网络时显示的错误页
     */
    protected View netErrorLayout;
    /**
     * 无网络时显示的标题栏(可返回)
     */
    protected View titleLayout;
    /**
     * Stays null when no arguments were given, and then refreshView never loads anything.
     */
    protected String url;

    private TextView titleText;
    /**
     * Optional; while it is null, a title change only updates the fragment's own title text.
     */
    private OnTitleChangeListener onTitleChangeListener;

    public interface OnTitleChangeListener {
        void onChange(String title);
    }

    public void setOnTitleChangeListener(OnTitleChangeListener listener) {
        this.onTitleChangeListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Read in onCreate, before any view exists, so the address is already set when
            // refreshView runs in onViewCreated.
            url = args.getString(KEY_URL);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_base_webview_web, container, false);
        webView = (CustomCircleWebView) rootView.findViewById(R.id.base_web_view);
        loadingBg = rootView.findViewById(R.id.base_web_loading_bg);
        netErrorLayout = rootView.findViewById(R.id.base_web_net_error);
        titleLayout = rootView.findViewById(R.id.base_web_title_layout);
        titleText = (TextView) rootView.findViewById(R.id.base_web_title);
        // Back in the error title bar goes through the activity's own back handling; getActivity
        // can be null once the fragment is detached.
        rootView.findViewById(R.id.base_web_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        // Tapping the error page retries the same URL.
        netErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView();
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Configuration runs before the first load, so the listener already gets the events of the
        // first page.
        configWebView();
        refreshView();
    }

    /**
     * 网页的设置，子类可加入自己的js接口
     */
    public void configWebView() {
        webView.setAct(getActivity());
        webView.setWebViewListener(new CustomCircleWebView.WebViewListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The mask is hidden on finish as well as at progress 100, whichever comes first.
                loadingBg.setVisibility(View.GONE);
            }

            @Override
            public void onPageError(WebView view, int errorCode, String description, String failingUrl) {
                // Error state: only the error page and its title bar stay visible. refreshView
                // reverses each of these four visibilities.
                loadingBg.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                titleLayout.setVisibility(View.VISIBLE);
                netErrorLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean onOverrideUrlLoading(WebView view, String url) {
                // Returning false lets every link load inside this web view.
                return false;
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress >= 100) {
                    loadingBg.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceiveTitle(WebView view, String title) {
                // Page titles go both to the error title bar and to any listener, such as
                // CircleActivity's title.
                titleText.setText(title);
                if (onTitleChangeListener != null) {
                    onTitleChangeListener.onChange(title);
                }
            }

            @Override
            public void onDownload(String url, String mimeType) {
                // 下载交给系统处理
                try {
                    // ACTION_VIEW on the URL hands the file to whichever app handles it. If none
                    // does, startActivity throws, and the exception is only printed.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
            }
        });
    }

    /**
     * 重新加载页面
     */
    protected void refreshView() {
        // Does nothing before onCreateView, after onDestroyView, or when the URL is empty.
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        netErrorLayout.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        // The mask comes back on every reload; the listener hides it again.
        loadingBg.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    /**
     * 调用网页中的js方法
     *
     * @param method 如 "onFinish({...})"
     */
    public void callJSMethod(final String method) {
        // Calls made while there is no web view are dropped.
        if (webView == null) {
            return;
        }
        // Posting runs the script on the view's thread after pending UI work. run checks webView
        // for null again because onDestroyView may clear it between post and run.
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (webView == null) {
                    return;
                }
                // evaluateJavascript exists from KitKat (API 19) on. Older versions run the same
                // script by loading it as a javascript: URL, and neither branch returns a result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript("javascript:" + method, null);
                } else {
                    webView.loadUrl("javascript:" + method);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Teardown order: stop loading, then detach the listener so no late event touches the
            // views, then remove the view from its parent and destroy it. Nulling the field
            // afterwards turns refreshView and callJSMethod into no-ops.
            webView.stopLoading();
            webView.setWebViewListener(null);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
