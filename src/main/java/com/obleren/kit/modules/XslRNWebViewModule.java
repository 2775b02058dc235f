/*
 * Opens a URL from JavaScript in the shared web view activity and passes the address as the url
 * extra.
 */
package com.obleren.kit.modules;

import android.content.Intent;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.welveza.xslwebview.CommonWebViewActivity;

public class XslRNWebViewModule extends ReactContextBaseJavaModule {

    private ReactApplicationContext reactContext;

    private static final String NAME = "XSLRNWebViewPlugin";

    public XslRNWebViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }


    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void open(ReadableMap options, Promise promise) {
        Intent intent = new Intent(reactContext, CommonWebViewActivity.class);
        intent.putExtra("url",options.getString("url"));
        // Needed because the intent is started from the React application context rather than from
        // an Activity, and Android rejects such a launch without a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        reactContext.startActivity(intent);
        // Resolves with no value as soon as the launch is requested, not when the page loads or
        // the activity closes.
        promise.resolve(null);
    }
}
