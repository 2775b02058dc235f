/*
 * Wraps the process-wide WebView CookieManager so cookies can be written for a URL and read back,
 * and turns on cookie acceptance, including third-party cookies for the given WebView on API 21
 * and later. Writes are persisted with flush on newer platforms and through CookieSyncManager on
 * older ones.
 */
package com.welveza.xslwebview.cookie;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

public class XSLCookieManager {
    private final CookieManager cookieManager;
    /**
     * Needed only before API 21, where CookieSyncManager must be created with a context.
     */
    private Context context;

    public XSLCookieManager(WebView webView) {
        this.context = webView.getContext();
        // getInstance returns a shared singleton, so the acceptance settings made here apply to
        // every web view in the process.
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // Third party cookie need to open specially for 5.0+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
    }

    /**
     * Each string is one cookie such as "name=value; path=/"; an empty array still triggers the
     * flush or sync.
     */
    public void setCookie(@NonNull final String url, final @NonNull String[] cookies) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (String cookie : cookies) {
                cookieManager.setCookie(url, cookie);
            }
            cookieManager.flush();
        } else {
            // createInstance must run before getInstance below, which throws IllegalStateException
            // otherwise.
            CookieSyncManager.createInstance(this.context);
            for (String cookie : cookies) {
                cookieManager.setCookie(url, cookie);
            }
            CookieSyncManager.getInstance().sync();
        }
    }

    public String getCookie(@NonNull String url) {
        // Returns null when no cookie is stored for the URL.
        return cookieManager.getCookie(url);
    }
}
