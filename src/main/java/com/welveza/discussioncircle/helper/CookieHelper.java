/*
 * Writes the cookies that the web pages read to learn which host app is running, its version, its
 * device and the features it offers. Each public setCookieBy method picks an app name and a
 * pipe-separated feature list and passes them to setCookie. setCookie first calls setBaseCookie,
 * which clears every cookie and stores only the session key. It then adds the remaining cookies
 * and syncs them. Because setBaseCookie wipes the store, calling it after setCookie would drop the
 * app cookies, so the order of calls matters.
 */
package com.welveza.discussioncircle.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class CookieHelper {
    // 应用名字
    static final String APP_NAME_MEDCLIPS_PLUS = "medclips_plus";
    static final String APP_NAME_EPOCKET = "epocket";
    static final String APP_NAME_MEDCHART = "medchart";

    /**
     * Every cookie is keyed to this host, and getCookieValue scopes each one to the domain built
     * from it.
     */
    static final String url = "forum.example";

    /** 设置 Chart 应用基本的 cookie 信息。*/
    public static CookieManager setBaseCookie(Context context, String sessionKey){
        // CookieSyncManager.createInstance must run before any CookieSyncManager.getInstance call,
        // which throws otherwise. The sync calls in this method and in setCookie depend on it.
        CookieSyncManager.createInstance(context);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Clears cookies for every site, not only this host, so each call starts from a store
        // holding just the session key.
        cookieManager.removeAllCookie();

        // 需要设置的 cookie 有:appName, appVersion, appType, sessionKey, deviceID, featureList

        cookieManager.setCookie(url, getCookieValue( "sessionKey=" + sessionKey ));

        CookieSyncManager.getInstance().sync();

        return  cookieManager;
    }

    /** 设置 MedChart 使用的 cookie 及设置内容(FeaturnList)值的内容。*/
    public static void setCookieByMedChart(Context context, String sessionKey, String deviceID){

        // The tokens are joined with '|' into a single featureList cookie value.
        String featureList = "pureUpload|recordAudio|noNav|publishRecord|useTabBar|pushController|browseImage|uploadImage|previewImage|profile|userActivity|tabRedDot|lifeCycle|deviceId|editImage|openCircleController";
        setCookie(context, sessionKey, APP_NAME_MEDCHART, featureList, deviceID);
    }

    /** 设置 MedChart Operation 的 cookie 的内容。*/
    public static void setCookieByMedChartOperation(Context context,
                                                    String sessionKey,
                                                    String deviceID) {

        // The Operation variants send a reduced list; here it is the single token "circle".
        String featureList = "circle";
        setCookie(context, sessionKey, APP_NAME_MEDCHART, featureList, deviceID);
    }

    /** 设置 EPocket 使用的 cookie 及设置内容(FeaturnList)值的内容。*/
    public static void setCookieByEPocket(Context context,
                                          String sessionKey,
                                          String deviceID){

        String featureList = "pureUpload|recordAudio|noNav|useTabBar|pushController|browseImage|publishRecord|uploadImage|previewImage|openBook|openGuide|goCertify|userActivity|tabRedDot|lifeCycle|deviceId|editImage|noLoin|openJournal|openCircleController";
        setCookie(context, sessionKey, APP_NAME_EPOCKET, featureList, deviceID);
    }

    /** 设置 EPocket Operation 的 cookie 的内容。*/
    public static void setCookieByEPocketOperation(Context context,
                                                    String sessionKey,
                                                    String deviceID) {
        // A reduced list of three tokens for the Operation screens.
        String featureList = "literature|circle|drugHome";
        setCookie(context, sessionKey, APP_NAME_EPOCKET, featureList, deviceID);
    }

    /** 设置 MedClips Plus 使用的 cookie 及设置内容(FeaturnList)值的内容。*/
    public static void setCookieByMedclipsPlus(Context context, String sessionKey, String deviceID){
        String featureList = "pureUpload|recordAudio|noNav|publishRecord|useTabBar|pushController|browseImage|uploadImage|previewImage|profile|userActivity|tabRedDot|lifeCycle|deviceId|editImage|openCircleController";
        setCookie(context, sessionKey, APP_NAME_MEDCLIPS_PLUS, featureList, deviceID);
    }

    /** 设置 MedClips Plus Operation 的 cookie 的内容。*/
    public static void setCookieByMedClipsPlusOperation(Context context, String sessionKey, String deviceID){
        String featureList = "circle";
        setCookie(context, sessionKey, APP_NAME_MEDCLIPS_PLUS, featureList, deviceID);
    }

    private static void setCookie(Context context, String sessionKey, String appName, String featureList, String deviceId){
        // Runs first because it removes all existing cookies. The cookies added below would be
        // lost if the order were reversed.
        CookieManager cookieManager = setBaseCookie(context, sessionKey);

        cookieManager.setCookie(url, getCookieValue("appName="+appName));
        // If getAppVersionName returns null, the string concatenation produces "appVersion=null".
        cookieManager.setCookie(url, getCookieValue("appVersion=" + getAppVersionName(context)));
        cookieManager.setCookie(url, getCookieValue("appType=android"));
        cookieManager.setCookie(url, getCookieValue("deviceId=" + deviceId ));
        cookieManager.setCookie(url, getCookieValue("featureList=" + featureList));

        // 同步到磁盘
        CookieSyncManager.getInstance().sync();
    }

    /** 获取 AppVersion。*/
    private static String getAppVersionName(Context context) {
        // Stays null when the package lookup throws NameNotFoundException, and callers receive
        // that null.
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Appends domain and path attributes. For example, "appType=android" becomes
     * "appType=android;Domain=." followed by url and ";Path=/". The leading dot lets the cookie
     * apply to subdomains of url as well, and Path=/ covers every page.
     */
    private static String getCookieValue(String value){
        StringBuilder sb = new StringBuilder();
        sb.append(value).append(";Domain=.").append(url).append(";Path=/");

        return sb.toString();
    }

}
