package com.welveza.statistics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.Drarorel.AppTest;
import com.obleren.epocket.features.settings.SettingActivity;
import com.welveza.statistics.dao.TrackEventDao;
import com.welveza.statistics.models.Event;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * Usage analytics: a shown screen is tracked with its source page, cached in events.db and
 * posted to {url.statistics}/data on Wi-Fi only, then dropped from the cache. The tracker's 30 s
 * timers run on a test clock: the test builds the tracker as the app's start does (bindTracker)
 * while RxJava's computation scheduler is that clock, and puts the app's tracker back afterwards.
 */
public class TrackerTest extends AppTest {

    @Test
    public void aShownScreenIsCachedAndUploadedOnlyOnWifi() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        Field instance = Tracker.class.getDeclaredField("piwikTracker");
        instance.setAccessible(true);
        Object appTracker = instance.get(null);
        TestScheduler clock = new TestScheduler();
        instance.set(null, null);
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        try {
            Tracker.bindTracker(app);
        } finally {
            RxJavaHooks.setOnComputationScheduler(null);
        }
        try {
            network(ConnectivityManager.TYPE_MOBILE);
            Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)
                    .putExtra(Tracker.KEY_SOURCE_PAGE, "UserInfoFragment")).setup();
            TrackEventDao dao = TrackEventDao.getInstance(app);
            clock.advanceTimeBy(30, TimeUnit.SECONDS);
            waitUntil("the cached screen view", () -> !cached(dao).isEmpty());
            List<Integer> ids = cached(dao);

            // on a cellular network nothing is sent
            clock.advanceTimeBy(30, TimeUnit.SECONDS);
            idleFor(300);
            assertFalse(requested("POST", "/data -> "));

            network(ConnectivityManager.TYPE_WIFI);
            clock.advanceTimeBy(30, TimeUnit.SECONDS);
            waitUntil("the upload", TrackerTest::uploaded);
            assertTrue(requested("POST", "/data", "-> 204"));
            waitUntil("the sent events dropped from the cache", () -> {
                for (Event e : dao.getCachedTrackEvents()) {
                    if (ids.contains(e.getId())) {
                        return false;
                    }
                }
                return true;
            });
        } finally {
            instance.set(null, appTracker);
        }
    }

    /** Ids of the cached views of the settings screen opened from the Me tab. */
    private static List<Integer> cached(TrackEventDao dao) {
        List<Integer> ids = new ArrayList<>();
        for (Event e : dao.getCachedTrackEvents()) {
            if (isSettingsView(e.getDetails())) {
                ids.add(e.getId());
            }
        }
        return ids;
    }

    private static boolean isSettingsView(String query) {
        return query.contains("page=SettingActivity") && query.contains("referrer=UserInfoFragment")
                && query.contains("logType=view");
    }

    /** Whether the server got a batch holding the settings screen's view. */
    @SuppressWarnings("unchecked")
    private static boolean uploaded() {
        for (Map<String, Object> row : server.store().table("events").all()) {
            for (Object query : (List<Object>) ((Map<String, Object>) row.get("event")).get("requests")) {
                if (isSettingsView(String.valueOf(query))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }
}
