/*
 * Eager singleton that forwards activity-resume events to the one listener set through
 * setLifecycleInterface.
 */
package com.welveza.usercenter.utils;

import android.app.Activity;

public class ActivityHelper {



    private static ActivityHelper ourInstance = new ActivityHelper();

    public static ActivityHelper getInstance() {
        return ourInstance;
    }

    private ActivityHelper() {
    }

    public void onActivityResume(Activity activity) {
        // With no listener, or after null was set, resume events are dropped.
        if(lifecycleInterface != null){
            lifecycleInterface.onActivityResume(activity);
        }
    }

    private LifecycleInterface lifecycleInterface;

    public void setLifecycleInterface(LifecycleInterface lifecycleInterface) {
        // Replaces any earlier listener; only one is held at a time.
        this.lifecycleInterface = lifecycleInterface;
    }

    public interface LifecycleInterface {
        void onActivityResume(Activity activity);
    }

}
