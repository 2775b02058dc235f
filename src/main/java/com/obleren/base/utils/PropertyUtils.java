/*
 * Static getters for service URLs and settings, read from one shared Properties object set by
 * initProperties. initProperties must run before any getter or isConfiguredHost, because they all
 * dereference that object. Most getters read a single key and use a built-in default when the key
 * is absent. Some read several keys in order and take the first non-empty value. isConfiguredHost
 * checks a host against the host of every configured url.* value.
 */
package com.obleren.base.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Properties;

/**
 * 配置属性
 */
public class PropertyUtils {
    /**
     * Null until initProperties is called. Each call replaces the whole configuration.
     */
    private static Properties properties;

    /**
     * 初始化
     */
    public static void initProperties(Properties properties) {
        // Keeps the caller's object itself, so later changes to it are visible to every getter.
        PropertyUtils.properties = properties;
    }

    /**
     * 获取无线相关 url
     */
    public static String getWirelessUrl() {
        // Single-key getters use the default only when the key is absent. A key present with an
        // empty value returns an empty string.
        return getString("url.wireless", "http://wireless.vendor.example");
    }

    /**
     * 获取消息推送相关 url
     */
    public static String getPushUrl() {
        return getString("url.push", "http://push.vendor.example");
    }

    /**
     * 获取首页相关 url
     */
    public static String getIndexUrl() {
        return getString("url.index", "http://www.vendor.example");
    }

    /**
     * 获取后台业务相关 url
     */
    public static String getServiceUrl() {
        return getString("url.service", "https://epocket.vendor.example");
    }

    /**
     * 获取更新相关 url
     */
    public static String getUpdateUrl() {
        return getString("url.update", "http://update.vendor.example");
    }

    /**
     * 获取医生圈相关 url
     */
    public static String getQuanUrl() {
        // The three-string call picks the varargs overload, whose first argument is the default.
        // If url.quan is empty or absent and url.medical_circle is set, the latter's value is
        // returned.
        return getString("https://quan.vendor.example", "url.quan", "url.medical_circle");
    }

    /**
     * 获取邀请相关 url
     */
    public static String getInviteUrl() {
        return getString("url.invite", "https://invite.vendor.example");
    }

    /**
     * 获取静态资源 url
     */
    public static String getStaticUrl() {
        return getString("url.static", "https://static.vendor.example");
    }

    /**
     * 获取积分 url
     */
    public static String getCreditsUrl() {
        return getString("url.credits", "https://credits.vendor.example");
    }

    /**
     * 获取运营 URL
     */
    public static String getOperationUrl() {
        return getString("url.operation", "https://operation.vendor.example");
    }
    /**
     * 获取 medchart URL
     */
    public static String getMedchartUrl() {
        return getString("url.medchart", "http://medchart.vendor.example");
    }

    /**
     * 获取存储相关 url
     */
    public static String getTokenStorageUrl() {
        return getString("http://tokenstorage.vendor.example", "url.tokenstorage", "url.token_storage");
    }

    /**
     * 获取 tech URL
     */
    public static String getTechUrl() {
        // This getter and getStatisticsUrl read the same two keys in opposite order with different
        // defaults. Each therefore prefers its own key and falls back to the other.
        return getString("http://tech.vendor.example", "url.tech", "url.statistics");
    }

    /**
     * 获取查词相关 URL
     */
    public static String getDictUrl() {
        return getString("url.dict", "http://dict.vendor.example");
    }

    /**
     * 获取用户扩展相关 URL
     */
    public static String getUserExtendUrl() {
        return getString("url.extend", "http://userextend.vendor.example");
    }

    /**
     * 获取社区 URL
     */
    public static String getSocialUrl() {
        return getString("url.social", "http://social.vendorimg.example");
    }

    public static String getUasUrl() {
        return getString("url.uas", "https://uas.vendor.example");
    }

    public static String getAdUrl() {
        return getString("url.ad", "https://ad.vendor.example");
    }

    public static String getSensorsDataDebugMode() {
        return getString("sd.debug_mode", "debug_off");
    }

    public static String getSensorsDataShareConfigUrl() {
        return getString("sd.share_config_url", "http://sd.vendor.example:8007/api/vtrack/config");
    }

    public static String getSensorsDataShareUrl() {
        return getString("sd.share_url", "http://sd.vendor.example:8006/sa");
    }

    /**
     * 获取意见反馈的URL
     */
    public static String getFeedbackUrl() {
        return getString("http://feedback.vendor.example", "url.feedback", "url.feed_back");
    }

    /**
     * 获取统计 URL
     */
    public static String getStatisticsUrl() {
        return getString("https://tech.vendor.example", "url.statistics", "url.tech");
    }

    /**
     * 获取统计服务器账号
     */
    public static String getStatisticsUser() {
        // With no key configured, the empty default means no account is supplied.
        return getString("statistics.user", "");
    }

    /**
     * 获取统计服务器密码
     */
    public static String getStatisticsPassword() {
        return getString("statistics.password", "");
    }

    /**
     * host 是否为配置中某个 url.* 的主机
     */
    public static boolean isConfiguredHost(String host) {
        // Only keys starting with "url." count, so the built-in defaults are never matched. Hosts
        // are compared ignoring case. A value with no parsable host gives null, which never equals
        // the host. A null host always returns false.
        for (String key : properties.stringPropertyNames()) {
            if (key.startsWith("url.") && host != null
                    && host.equalsIgnoreCase(Uri.parse(properties.getProperty(key)).getHost())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取用户中心环境，默认 “PRODUCT” 为生产环境
     */
    public static String getEnvironmentUserCenter() {
        return getString("env_usercenter", "PRODUCT");
    }
    /**
     * Key comes first and default second, which is the reverse of the varargs overload below.
     */
    private static String getString(String propertyKey, String propertyDefault) {
        return properties.getProperty(propertyKey, propertyDefault);
    }

    /**
     * 按顺序取第一个非空的配置值，都为空时返回默认值
     */
    private static String getString(String propertyDefault, String... propertyKies) {
        String s;
        for (int i = 0; i < propertyKies.length; i++) {
            // Reading with an empty default treats absent and empty keys the same, so both are
            // skipped. For example, with url.tech="" and url.statistics set, getTechUrl returns
            // url.statistics.
            s = getString(propertyKies[i], "");
            if (!TextUtils.isEmpty(s)) {
                return s;
            }
        }
        // Also reached when no keys are passed.
        return propertyDefault;
    }
}
