/*
 * Lets JavaScript show a short text toast, and show or dismiss a loading dialog over the current
 * activity, through the kit's toast and progress-dialog wrappers.
 */
package com.obleren.kit.modules;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.obleren.base.views.ProgressDialogWrapper;
import com.obleren.kit.utils.ToastWrapper;

public class XSLRNToastModule extends ReactContextBaseJavaModule {

    private ReactApplicationContext reactContext;

    private static final String NAME = "XSLRNToastPlugin";



    public XSLRNToastModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @ReactMethod
    public void showTipText(final String message) {
        Log.e("++++" , Thread.currentThread().getName());
        // Bridge methods arrive off the main thread, so the toast is posted to the UI queue; the
        // current activity is read inside the runnable when it runs, not when JavaScript made the
        // call.
        reactContext.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                ToastWrapper.showText(getCurrentActivity(), message);
            }
        });

    }

    @ReactMethod
    public void showLoadingText(final String message) {
        Log.e("+++" , Thread.currentThread().getName());
        // Posted to the UI queue like showTipText; hideLoadingAnimation dismisses the dialog
        // through the same wrapper.
        reactContext.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialogWrapper.showLoading(getCurrentActivity(), message);
            }
        });
    }

    @ReactMethod
    public void hideLoadingAnimation(Boolean animation) {
        ProgressDialogWrapper.dismissLoading();
    }

    @Override
    public String getName() {
        return NAME;
    }
}
