/*
 * Forwards login-state changes to the page. notifyUserStatusChanged sends a local broadcast with a
 * hasLogin flag, and each instance's receiver, registered in the constructor, reinitializes the
 * web view's cookies and then calls the page's onChangeLogin with {"isLogin": flag}. exec ignores
 * calls from the page, and destroy unregisters the receiver.
 */
package com.welveza.xslwebview.plugins;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.welveza.xslwebview.XSLWebViewInterface;
import com.welveza.xslwebview.XSLWebViewPlugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录状态改变广播
 */
public class UserSystemPlugin  extends XSLWebViewPlugin {
    private static final String NAME = "XSLUserSystemPlugin";
    private static final String ACTION = "xsl.webview.login.status.changed";
    /**
     * Extra key shared by notifyUserStatusChanged and the receiver.
     */
    private static final String HAS_LOGIN = "hasLogin";
    /**
     * Final because it is created once in the constructor and must be the same object that destroy
     * unregisters.
     */
    private final BroadcastReceiver receiver;

    public UserSystemPlugin(final XSLWebViewInterface engine) {
        super(engine);

        IntentFilter intentFilter = new IntentFilter(ACTION);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the extra counts as logged out.
                boolean hasLogin = intent.getBooleanExtra(HAS_LOGIN, false);
                JSONObject returnData = new JSONObject();
                try {
                    // The page sees the key isLogin, not the intent's hasLogin.
                    returnData.put("isLogin", hasLogin);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Cookies are reinitialized before the page is notified.
                coreWebView.initCookies();
                engine.callJsMethod("onChangeLogin", returnData.toString());
            }
        };
        // Local registration: only in-process broadcasts sent through LocalBroadcastManager arrive
        // here.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, intentFilter);
    }

    @Override
    public String getPluginName() {
        return NAME;
    }

    @Override
    public void exec(String callbackId, String function, String params) {

    }

    @Override
    public void destroy() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);

        super.destroy();
    }

    /**
     * For example, passing true makes each live instance call onChangeLogin with {"isLogin":true}.
     */
    public static void notifyUserStatusChanged(Context context, boolean hasLogin) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(HAS_LOGIN, hasLogin);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
