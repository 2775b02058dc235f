/*
 * Exposes to JavaScript, under the name "UserAuthAndroid", one exit call that closes the screen
 * hosting React Native.
 */
package com.welveza.usercenter.reactnative;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

class UserAuthAndroidModule extends ReactContextBaseJavaModule {

    UserAuthAndroidModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "UserAuthAndroid";
    }

    @ReactMethod
    public void exit() {
        // Reports RESULT_OK to the activity that launched this one, then finishes it; when there
        // is no current activity the call does nothing.
        Activity activity = getCurrentActivity();
        if (null != activity) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }


}
