/*
 * Turns WebView events into small string maps and sends them with BroadcastUtil.notifyUIChange,
 * using the view's context, so the hosting UI can react. The "action" key names the event:
 * show_error, update_title, update_title_bar, start_load or update_progress. Other keys carry that
 * event's data. URL loading is never intercepted.
 */
package com.welveza.xslwebview.clients;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.webkit.WebView;

import com.welveza.xslwebview.util.BroadcastUtil;

/**
 * 默认的 client, 用来处理相关事件, 并且发送广播给对应的 UI 方进行处理
 */
public class DefaultWebViewClient implements XSLWebViewCustomClient {

    /**
     * When a page finishes, the raw value of this query parameter is sent as title_visible. For
     * example, "...?navhidden=1" sends "1", and a URL without the parameter sends null.
     */
    private static final String NAV_HIDDEN_SYMBOL = "navhidden";

    /**
     * 请求页面出错
     */
    @Override
    public void onPageError(WebView view, int errorCode, String description, String failingUrl) {
        ArrayMap<String, String> extras = new ArrayMap<>();
        extras.put("action", "show_error");
        extras.put("origin_url", failingUrl);
        BroadcastUtil.notifyUIChange(view.getContext(), extras);
    }

    /**
     * 收到页面 title
     */
    @Override
    public void onTitleReceived(WebView view, String title) {
        ArrayMap<String, String> extras = new ArrayMap<>();
        extras.put("action", "update_title");
        extras.put("update_title", title);
        BroadcastUtil.notifyUIChange(view.getContext(), extras);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        ArrayMap<String, String> extras = new ArrayMap<>();
        Uri uri = Uri.parse(url);
        // Uri.getQueryParameter throws for opaque URIs such as "mailto:a", so the catch only logs
        // the error, and no update_title_bar broadcast is sent for that page.
        try {
            String hiddenVal = uri.getQueryParameter(NAV_HIDDEN_SYMBOL);
            extras.put("action", "update_title_bar");
            extras.put("title_visible", hiddenVal);
            // The title is read from the view when loading finishes, so it reflects the page's
            // final title.
            extras.put("update_title", view.getTitle());
            BroadcastUtil.notifyUIChange(view.getContext(), extras);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否拦截 url
     */
    @Override
    public boolean onOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load every URL itself.
        return false;
    }

    /**
     * 开始加载
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        ArrayMap<String, String> extras = new ArrayMap<>();
        extras.put("action", "start_load");
        BroadcastUtil.notifyUIChange(view.getContext(), extras);
    }

    /**
     * 页面进度改变
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        ArrayMap<String, String> extras = new ArrayMap<>();
        extras.put("action", "update_progress");
        // Extras hold only strings, so a progress of 75 is sent as "75".
        extras.put("progress", String.valueOf(newProgress));
        BroadcastUtil.notifyUIChange(view.getContext(), extras);
    }
}
