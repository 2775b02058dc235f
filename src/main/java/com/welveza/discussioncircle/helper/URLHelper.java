package com.welveza.discussioncircle.helper;

public class URLHelper {
    public final static String QUAN_WELVEZA_COM = "chat.forum.example";

    /**
     * 是否不是本地 Asset 资源（js/css）的 URL。
     * @param url 待检查的 URL
     * @return true 不是 Asset 资源的 URL
     */
    public static boolean isNotAssetURL(String url){
        // url must not be null. Only a .js or .css URL on this host counts as an asset, so
        // ".../a.js" gives false.
        return !url.contains(QUAN_WELVEZA_COM) || (!url.endsWith(".js") && !url.endsWith(".css"));
    }
}
