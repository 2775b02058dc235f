/*
 * Treats a URL as a local-asset candidate only if it contains the host and ends in .js or .css.
 */
package com.welveza.xslwebview.util;

public class URLHelper {
    public static final String QUAN_WELVEZA_COM = "quan.vendor.example";

    public static boolean isNotAssetURL(String url) {
        return !(url.contains(QUAN_WELVEZA_COM) && (url.endsWith(".js") || url.endsWith(".css")));
    }
}
