/*
 * Keeps JavaScript informed of the user's login state. Two local broadcast receivers, registered
 * when the module is constructed, turn login and logout broadcasts into an event carrying an
 * isLogin flag, and two promise methods read the stored user id on demand. Both receivers stay
 * registered until the bridge instance is destroyed, and they are removed then.
 */
package com.obleren.kit.modules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.obleren.base.utils.UserCenterUtil;

import javax.annotation.Nullable;

public class XSLRNUserStatusModule extends ReactContextBaseJavaModule {

    private static final String EVENT_NAME = "XSLUserLoginStatusListener";
    private static final String ACTION_LOGIN = "xsl.usercenter.login.DONE";
    private static final String ACTION_LOGOUT = "xsl.usercenter.logout.DONE";

    /**
     * Kept as fields so the same receiver objects can be handed to unregisterReceiver on teardown;
     * a new anonymous instance would not match.
     */
    private BroadcastReceiver loginReceiver;
    private BroadcastReceiver logoutReceiver;
    private ReactApplicationContext context;

    public XSLRNUserStatusModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
        registerReceivers();
    }

    private void registerReceivers() {
        IntentFilter loginIntentFilter = new IntentFilter(ACTION_LOGIN);
        IntentFilter logoutIntentFilter = new IntentFilter(ACTION_LOGOUT);
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notifyLoginStatusChange(true);
            }
        };
        // Local broadcasts reach only receivers inside this process, so login and logout code
        // elsewhere in the app must send these actions through LocalBroadcastManager, not
        // Context.sendBroadcast.
        LocalBroadcastManager.getInstance(context).registerReceiver(loginReceiver, loginIntentFilter);
        logoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notifyLoginStatusChange(false);
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(logoutReceiver, logoutIntentFilter);
    }

    private void notifyLoginStatusChange(boolean isLogin) {
        WritableMap loginStatusMap = Arguments.createMap();
        // JavaScript listeners get {isLogin: true} after a login broadcast and {isLogin: false}
        // after a logout broadcast.
        loginStatusMap.putBoolean("isLogin", isLogin);
        sendEvent(EVENT_NAME, loginStatusMap);
    }

    @Override
    public String getName() {
        return "XSLRNUserStatusPlugin";
    }

    @ReactMethod
    public void getUserId(final Promise promise) {
        promise.resolve(UserCenterUtil.getUserId(context));
    }

    @ReactMethod
    public void isLogin(Promise promise) {
        final int uid = UserCenterUtil.getUserId(context);
        // An id of 0 or -1 counts as logged out: an id of 1024 resolves true, while 0 or -1
        // resolves false.
        promise.resolve(uid != 0 && uid != -1);
    }

    private void sendEvent(String eventName,
                           @Nullable WritableMap params) {
        // Goes out through the device event emitter, so JavaScript subscribes by event name
        // instead of calling a method on this module.
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        if (loginReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(loginReceiver);
        }
        if (logoutReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(logoutReceiver);
        }
    }
}
