package com.obleren.epocket.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the activities of the app: which one is in front, and whether the app is in the
 * foreground (at least one activity started).
 */
public class EPocketActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static WeakReference<Activity> sCurrentActivity;
    private static int sStartedCount;

    /**
     * The activity resumed last, null when there is none any more.
     */
    public static Activity getCurrentActivity() {
        return sCurrentActivity == null ? null : sCurrentActivity.get();
    }

    public static boolean isAppInForeground() {
        return sStartedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        sStartedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        sCurrentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (sStartedCount > 0) {
            sStartedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (getCurrentActivity() == activity) {
            sCurrentActivity = null;
        }
    }
}
