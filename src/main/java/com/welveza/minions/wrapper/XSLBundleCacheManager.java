package com.welveza.minions.wrapper;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class XSLBundleCacheManager {

    public static final int REQUEST_OVERLAY_PERMISSION_CODE = 1111;
    public static final String REDBOX_PERMISSION_MESSAGE =
            "Overlay permissions needs to be granted in order for react native apps to run in dev mode";
    public static final String TAG = "XSLBundleCacheManager";

    /**
     * The holder class is initialized only on the first getInstance call. JVM class initialization
     * creates the single instance exactly once.
     */
    private static class InstanceHolder {
        public static XSLBundleCacheManager INSTANCE = new XSLBundleCacheManager();
    }
    public static XSLBundleCacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Both maps are keyed by component name, and nothing in this class removes entries.
     */
    private HashMap<String, ReactRootView> rootViews = new HashMap<>();
    private HashMap<String, XslReactNativeHost> hosts = new HashMap<>();


    public ReactRootView getRootView(String name) {
        return rootViews.containsKey(name) ? rootViews.get(name) : null;
    }

    public XslReactNativeHost getHost(String name) {
        return hosts.containsKey(name) ? hosts.get(name) : null;
    }


    /**
     * Runs at most once per name. Once a root view exists, later calls with that name do nothing,
     * even with a different fileName or params. An existing host is reused without rerunning the
     * initializer. Null packages become an empty list.
     */
    public void init(Activity activity, String name, String fileName, Bundle params, List<ReactPackage> packages, boolean isDevMode) {
        if (getRootView(name) == null) {
            if (getHost(name) == null) {
                XslReactNativeInitializer.init(isDevMode, packages == null ? Collections.<ReactPackage>emptyList() : packages);
                XslReactNativeHost host = new XslReactNativeHost(activity.getApplication(), XslReactNativeInitializer.useDeveloperSupport(), fileName, XslReactNativeInitializer.customPackages());
                hosts.put(name, host);
            }
            ReactRootView rootView = new ReactRootView(activity);
            // Never null here: the branch above stores a host whenever none exists for this name.
            rootView.startReactApplication(hosts.get(name).getReactInstanceManager(), name, params);
            rootViews.put(name, rootView);
        }
    }



}
