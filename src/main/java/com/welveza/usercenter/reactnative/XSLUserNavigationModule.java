/*
 * Gives JavaScript, as "XSLUserNavigationPlugin", a close call that finishes the current activity
 * and dismisses the soft keyboard.
 */
package com.welveza.usercenter.reactnative;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class XSLUserNavigationModule extends ReactContextBaseJavaModule {

    private Context context;

    public XSLUserNavigationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
    }

    @Override
    public String getName() {
        return "XSLUserNavigationPlugin";
    }

    @ReactMethod
    public void close() {
        // With no current activity there is nothing to close or hide, so the call returns early.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        activity.finish();
        // The keyboard is hidden with the root view's window token. finish only schedules
        // teardown, so the window still exists at this point.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

}
