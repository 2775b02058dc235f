/*
 * Extends WebChromeClient and forwards title and progress events to a custom client after the
 * default handling. A null custom client simply turns forwarding off.
 */
package com.welveza.xslwebview.clients;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 这个 Client 是一个包装类，将标题和进度事件转发给自定义的 Client
 */
public class XSLWebChromeClient extends WebChromeClient {
    /**
     * 自定义的 Client
     */
	private XSLWebViewCustomClient customClient;

    public XSLWebChromeClient(XSLWebViewCustomClient customClient) {
        this.customClient = customClient;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The super call keeps WebChromeClient's own behavior before the event is forwarded.
        super.onReceivedTitle(view, title);
        if(customClient!=null){
            customClient.onTitleReceived(view, title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if(customClient!=null){
            customClient.onProgressChanged(view, newProgress);
        }
    }
}
