package com.welveza.minions.wrapper;

import android.app.Activity;
import android.app.Application;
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
     * Both maps are keyed by component name. A root view entry is removed when the activity that
     * created it is destroyed; host entries are never removed.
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
     * Runs at most once per name while the activity that created its root view is alive. Once a
     * root view exists, later calls with that name do nothing,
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
            releaseOnDestroy(activity, name, rootView);
        }
    }

    private void releaseOnDestroy(final Activity activity, final String name, final ReactRootView rootView) {
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityResumed(Activity a) {}
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            @Override public void onActivityDestroyed(Activity a) {
                if (a != activity) return;
                a.getApplication().unregisterActivityLifecycleCallbacks(this);
                if (rootViews.get(name) == rootView) {
                    rootViews.remove(name);
                    rootView.unmountReactApplication();
                }
            }
        });
    }



}
