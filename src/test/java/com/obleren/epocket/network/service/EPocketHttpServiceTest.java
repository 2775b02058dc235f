/*
 * Checks that the cached API client goes to the server for a forced update while online, and that
 * with no active network it serves the same cached reply to both normal and forced calls without
 * new requests, but fails a call that has nothing cached. The request log of the test server is
 * the evidence throughout. A receiver registered first counts the app's network-changed
 * broadcasts, which shows that one system connectivity broadcast is relayed exactly once. The
 * earlier network is restored in a finally block, so later tests in the same JVM see the device
 * online.
 */
package com.obleren.epocket.network.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.Drarorel.AppTest;
import com.google.gson.Gson;
import com.obleren.epocket.constants.IntentConstants;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The cached API clients (NetCacheInterceptor / LocalCacheInterceptor) and ConnectivityReceiver. */
public class EPocketHttpServiceTest extends AppTest {
    /**
     * Each reply object is turned into JSON, so replies from the server and from the cache are
     * compared by content and not by identity.
     */
    private static final Gson GSON = new Gson();

    @Test
    public void offlineTheCachedClientsAnswerFromTheCacheAndTheReceiverRelaysTheChange() {
        Context app = RuntimeEnvironment.getApplication();
        // An atomic counter lets the anonymous receiver change a value that the test reads
        // afterwards.
        AtomicInteger relayed = new AtomicInteger();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                relayed.incrementAndGet();
            }
        }, new IntentFilter(IntentConstants.ACTION_NETWORK_CHANGED));

        // online, a forced update goes to the server and refreshes the cache
        int before = hits("/guide/getGuideCategoryList");
        // The true argument asks for a forced update, and the hit count rising by exactly one
        // shows that this reply came from the server.
        String fresh = GSON.toJson(EPocketHttpService.getEPocketCacheApi(true).getGuideCategoryList().toBlocking().first().getObj());
        assertEquals(before + 1, hits("/guide/getGuideCategoryList"));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the device count as offline, and the previous value kept
        // above is what the finally block puts back.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling lets the system broadcast reach the app's connectivity receiver, and lets its
        // relayed broadcast reach the counter.
        idleFor(100);
        assertEquals(1, relayed.get());
        try {
            // offline, the cached reply is served however old, even for a forced update
            assertTrue(fresh.length() > 4);
            assertEquals(fresh, GSON.toJson(EPocketHttpService.getEPocketCacheApi(false).getGuideCategoryList().toBlocking().first().getObj()));
            assertEquals(fresh, GSON.toJson(EPocketHttpService.getEPocketCacheApi(true).getGuideCategoryList().toBlocking().first().getObj()));
            // The count is still the one from after the forced update, so neither offline call
            // reached the server.
            assertEquals(before + 1, hits("/guide/getGuideCategoryList"));
            // nothing cached: no request, an error
            try {
                EPocketHttpService.getEPocketCacheApi(false).getLiteratureDetail(29999).toBlocking().first();
                fail("an uncached request must fail offline");
            } catch (RuntimeException expected) {
                // No hit for this path shows that the failure happened before any request went
                // out.
                assertTrue(hits("/literature/29999") == 0);
            }
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
        }
    }

    /**
     * Matches by prefix, so anything the log adds after the path, such as a query or status, still
     * counts as a hit.
     */
    private static int hits(String path) {
        int n = 0;
        for (String line : server.requests()) {
            if (line.startsWith("GET " + path)) {
                n++;
            }
        }
        return n;
    }
}
