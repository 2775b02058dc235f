/*
 * Checks that a tapped home-feed ad reaches the test server as a click report, and that
 * AdService.reportBannerClicked succeeds while the SIM operator name is not ASCII. The first test
 * finds the first ad through isAd, clicks its row and reads the server's ad_clicks table. The
 * second clears the client's static adService field around its call, so a fresh client is built
 * with this test's state.
 */
package com.welveza.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.features.homepage.feed.flow.FeedElement;
import com.welveza.ad.network.AdServiceHttpClient;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Ads: a tapped ad of the home feed is reported to the ad system (AdService.reportBannerClicked),
 * also from a phone whose carrier name is not ASCII.
 */
public class AdServiceTest extends AppTest {

    @Test
    public void aTappedFeedAdIsCountedByTheAdSystem() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recycler_feed);
        MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
        waitUntil("the feed", () -> adapter.getItemCount() > 5);
        int ad = -1;
        for (int i = 0; i < adapter.getItemCount() && ad < 0; i++) {
            if (isAd(adapter.getItems().get(i))) {
                ad = i;
            }
        }
        final int position = ad;
        list.scrollToPosition(position);
        waitUntil("the ad shown", () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();

        // The path holds banner id 3 and the ad's adapter position: an ad at position 2 is
        // reported as /api/app/ad/click/3/2.
        waitUntil("the click report", () -> requested("POST", "/api/app/ad/click/3/" + position, "-> 200"));
        List<Map<String, Object>> clicks = server.store().table("ad_clicks").all();
        assertEquals(1, clicks.size());
        // Read through Number so the check holds whichever integer type the store returns.
        assertEquals(3L, ((Number) clicks.get(0).get("bannerId")).longValue());
    }

    @Test
    public void aPhoneWithALocalizedCarrierNameStillReachesTheAdSystem() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("中国移动");
        // the ad client keeps the Context of the test that built it: built anew here and after
        Field client = AdServiceHttpClient.class.getDeclaredField("adService");
        client.setAccessible(true);
        // The field is static, hence the null receiver; the finally block clears it again so later
        // tests do not reuse this client.
        client.set(null, null);
        try {
            assertEquals(Boolean.TRUE, AdService.reportBannerClicked(app, 3, 0).toBlocking().first());
        } finally {
            client.set(null, null);
        }
    }

    /** Whether the feed item holds an operated ad (FeedElement type "1"). */
    private static boolean isAd(Object item) {
        try {
            java.lang.reflect.Field f = item.getClass().getDeclaredField("feedElement");
            f.setAccessible(true);
            // Calling equals on the constant keeps an element whose type is null from throwing;
            // items without the feedElement field count as not ads.
            return "1".equals(((FeedElement) f.get(item)).getType());
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
