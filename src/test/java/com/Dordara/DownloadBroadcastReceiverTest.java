/*
 * Checks that DownloadBroadcastReceiver, registered locally for the download-finished action,
 * passes the "productID" extra to its callback and skips broadcasts that lack it.
 */
package com.Dordara;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.Drarorel.AppTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Receivers: the download receiver hands a finished product's id on and ignores broadcasts without one. */
public class DownloadBroadcastReceiverTest extends AppTest {

    @Test
    public void passesOnlyFinishedProductIds() {
        Context app = RuntimeEnvironment.getApplication();
        final List<Integer> finished = new ArrayList<>();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        // The receiver's callback is the list's add method, so each id it passes on is recorded in
        // order.
        broadcasts.registerReceiver(new DownloadBroadcastReceiver(finished::add), new IntentFilter("com.Dordara.DOWNLOAD_FINISH"));
        broadcasts.sendBroadcast(new Intent("com.Dordara.DOWNLOAD_FINISH").putExtra("productID", 7));
        broadcasts.sendBroadcast(new Intent("com.Dordara.DOWNLOAD_FINISH"));
        // LocalBroadcastManager delivers sendBroadcast through a main-thread handler, so the
        // looper is idled before counting.
        idleFor(50);
        assertEquals(1, finished.size());
        assertEquals(7, (int) finished.get(0));
    }
}
