/*
 * Loads the key/value settings from the app's raw properties resource and exposes the service URLs
 * and environment name. Each getter has a fallback that is used when its key is absent. init must
 * run before any getter, because properties stays null until then.
 */
package com.obleren.epocket.network.util;

import android.content.Context;

import com.obleren.R;
import com.obleren.base.utils.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 描述：从Properties配置文件中读取各动态环境的配置项
 */

public class PropertyUtil {

    private Properties properties;

    private PropertyUtil() {

    }

    private static class PropertyHandle {
        private static final PropertyUtil INSTANCE = new PropertyUtil();
    }

    public static PropertyUtil getInstance() {
        return PropertyHandle.INSTANCE;
    }

    public void init(Context context) {
        InputStream in = context.getResources().openRawResource(R.raw.app);
        properties = new Properties();
        try {
            // If loading fails, the Properties object stays empty, so every getter returns its
            // default.
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not load succeeded, so the stream is closed in both cases.
            IOUtils.closeQuietly(in);
        }
    }

    public Properties getProperties() {
        return properties;
    }

    /*get all properties which come from app properties files*/
    public static String getSearchUrl() {
        return getString("url.search", "https://search.medapp.example");
    }

    public static String getVipUrl() {
        return getString("url.vip", "https://vip.medapp.example");
    }

    public static String getNewStaticServiceUrl() {
        return getString("url.sr", "https://static.medapp.example");
    }

    public static String getEnvironment() {
        return getString("env", "PRODUCTION");
    }

    private static String getString(String propertyKey, String propertyDefault) {
        // Calling this before init throws NullPointerException, because getProperties still
        // returns null.
        return PropertyUtil.getInstance().getProperties().getProperty(propertyKey, propertyDefault);
    }
}
