/*
 * Lets in-process code redirect a page: notifyUrlOverride sends a local broadcast carrying a URL,
 * and each live subclass instance, whose receiver is registered at construction, passes that URL
 * to its own overrideUrl. The plugin takes no calls from the page through exec, and destroy
 * unregisters the receiver.
 */
package com.welveza.xslwebview.plugins;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.welveza.xslwebview.XSLWebViewInterface;
import com.welveza.xslwebview.XSLWebViewPlugin;

public abstract class UrlOverridePlugin extends XSLWebViewPlugin {
    private static final String NAME = "url_override";
    private static final String ACTION = "xsl.webview.url.override";
    /**
     * Extra key shared by notifyUrlOverride and the receiver.
     */
    private static final String EXTRA_URL = "EXTRA_URL";
    private BroadcastReceiver receiver;

    public UrlOverridePlugin(XSLWebViewInterface xslWebViewInterface) {
        super(xslWebViewInterface);
        registerBroadcast();
    }

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter(ACTION);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // getStringExtra returns null when the extra is absent, so overrideUrl can receive
                // null.
                overrideUrl(intent.getStringExtra(EXTRA_URL));
            }
        };
        // Local registration: only broadcasts sent in-process through LocalBroadcastManager reach
        // this receiver.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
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
     * Called on the main thread, where LocalBroadcastManager delivers sendBroadcast intents.
     */
    abstract public void overrideUrl(String url);

    public static void notifyUrlOverride(Context context, String url) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(EXTRA_URL, url);
        // Delivery is asynchronous and reaches every registered instance, not just one.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
