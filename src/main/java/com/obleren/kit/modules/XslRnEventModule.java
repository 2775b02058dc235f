/*
 * Carries string events from any native code to JavaScript. sendEventToJS wraps an action name and
 * a payload in a local broadcast. The receiver this module registers on construction re-emits each
 * broadcast through the native app event emitter and uses the action as the event name. The
 * receiver is removed when the bridge instance is destroyed.
 */
package com.obleren.kit.modules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;

public class XslRnEventModule extends ReactContextBaseJavaModule {
    private static final String ACTION = "xsl.rn.kit.XslRnEventModule.Send";
    private static final String KEY_ACTION = "KEY_ACTION";
    private ReactApplicationContext reactContext;
    private BroadcastReceiver receiver;
    private static final String KEY_EXTRA = "KEY_EXTRA";

    public XslRnEventModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        registerEvent();
    }

    private void registerEvent() {
        IntentFilter intentFilter = new IntentFilter(ACTION);
        // The receiver is assigned to the field inline so teardown can unregister the same object;
        // broadcasts sent before this module is constructed reach no receiver and are lost.
        LocalBroadcastManager.getInstance(reactContext).registerReceiver(receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getStringExtra(KEY_ACTION);
                String extra = intent.getStringExtra(KEY_EXTRA);
                // A broadcast with action refresh and extra {} reaches JavaScript as event refresh
                // carrying the string {}, not a parsed object.
                reactContext.getJSModule(RCTNativeAppEventEmitter.class).emit(action, extra);
            }
        }, intentFilter);
    }

    @Override
    public String getName() {
        return "XSLRNSendEventPlugin";
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        LocalBroadcastManager.getInstance(reactContext).unregisterReceiver(receiver);
    }

    public static void sendEventToJS(Context context, String action, String extra){
        Intent intent = new Intent(ACTION);
        intent.putExtra(KEY_ACTION, action);
        intent.putExtra(KEY_EXTRA, extra);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
