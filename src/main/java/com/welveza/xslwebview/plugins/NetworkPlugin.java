/*
 * Tells the page about connectivity changes. A receiver for the system connectivity broadcast is
 * registered on the activity when the plugin is built; on each broadcast it treats any reported
 * network type as connected, reinitializes the web view's cookies and calls the page's
 * onChangeNetwork with {"isConnected": flag}. exec does nothing, and destroy unregisters the
 * receiver.
 */
package com.welveza.xslwebview.plugins;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.welveza.xslwebview.XSLWebViewInterface;
import com.welveza.xslwebview.XSLWebViewPlugin;
import com.obleren.base.utils.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络变化插件
 */
public class NetworkPlugin extends XSLWebViewPlugin {
    private static final String NAME = "XSLNetworkPlugin";
    private BroadcastReceiver receiver;

    public NetworkPlugin(XSLWebViewInterface engine) {
        super(engine);
        registerListener();
    }

    private void registerListener() {
        // A system-wide broadcast, so it is registered on the activity rather than through
        // LocalBroadcastManager.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An empty or null network type counts as disconnected.
                boolean isConnected = !TextUtils.isEmpty(NetworkUtil.getNetworkType(context));
                JSONObject returnData = new JSONObject();
                try {
                    returnData.put("isConnected", isConnected);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Cookies are reinitialized before the page is notified.
                coreWebView.initCookies();
                engine.callJsMethod("onChangeNetwork", returnData.toString());
            }
        };
        activity.registerReceiver(receiver, filter);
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
        // unregisterReceiver throws IllegalArgumentException for a receiver that is no longer
        // registered, so destroy must run only once.
        activity.unregisterReceiver(receiver);

        super.destroy();
    }
}
