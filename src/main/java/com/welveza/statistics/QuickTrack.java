package com.welveza.statistics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks a screen view for every activity the application shows.
 */
public class QuickTrack {

    /**
     * Registers activity callbacks that call tracker.trackScreenView each time an activity is
     * started. A null tracker registers nothing.
     */
    public static void bindToApp(Application app, final Tracker tracker) {
        if (app == null || tracker == null) {
            return;
        }
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                tracker.trackScreenView(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
