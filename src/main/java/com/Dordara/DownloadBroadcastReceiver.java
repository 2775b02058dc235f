/*
 * Listens for a broadcast and passes its integer "productID" extra to a callback supplied at
 * construction. Intents with no such extra fall back to -1 and are ignored, as are intents that
 * carry -1.
 */
package com.Dordara;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收来自下载器产生的广播
 */
public class DownloadBroadcastReceiver extends BroadcastReceiver {
    public interface DownloadBroadcastReceiverCallback {
        void downloadFinishCallback(int downloadProductId);
    }

    private DownloadBroadcastReceiverCallback broadcastReceiverCallback;

    /**
     * onReceive calls the callback without a null check whenever an id arrives, so a non-null
     * callback is required.
     */
    public DownloadBroadcastReceiver(DownloadBroadcastReceiverCallback broadcastReceiverCallback) {
        this.broadcastReceiverCallback = broadcastReceiverCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 接收到下载完成的广播之后，调用回调函数
        int downloadProductId = intent.getIntExtra("productID", -1);
        if (downloadProductId != -1) {
            broadcastReceiverCallback.downloadFinishCallback(downloadProductId);
        }
    }
}
