/*
 * Supplies JavaScript, as "XSLUserHeader", with the request headers that identify the user. Token,
 * user agent and security id are read from UserCenterUtil each time getHeaders is called.
 */
package com.welveza.usercenter.reactnative;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.obleren.base.utils.UserCenterUtil;

public class XslAuthModule extends ReactContextBaseJavaModule {

    public XslAuthModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "XSLUserHeader";
    }

    @ReactMethod
    public void getHeaders(Callback callback) {
        // The header map is passed back as the callback's second argument.
        callback.invoke("", getAuthInfo());
    }

    private WritableMap getAuthInfo() {
        // Values are read fresh on every call, so a token saved after login appears in the next
        // set of headers.
        WritableMap map = Arguments.createMap();
        map.putString("X-User-Token", UserCenterUtil.getUserToken(getReactApplicationContext()));
        map.putString("X-User-Agent", UserCenterUtil.getUserAgent(getReactApplicationContext()));
        map.putString("X-Security-Id", UserCenterUtil.getSecurityId(getReactApplicationContext()));
        return map;
    }
}
