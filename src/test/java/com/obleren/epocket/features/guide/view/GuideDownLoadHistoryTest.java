/*
 * Checks the guide download history screen against the test server. A download row is stored for
 * the test account and the user logs in, and the screen must then list that guide and hide its
 * empty-state view. Clearing the stored rows and posting an event on the default EventBus then
 * makes the screen reload and show the empty state.
 */
package com.obleren.epocket.features.guide.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The signed-in user's guide download history. */
public class GuideDownLoadHistoryTest extends AppTest {

    @Test
    public void listsTheGuidesTheUserDownloaded() {
        // the server's record of an earlier download of guide 5002 by the test account (user 10001)
        Map<String, Object> download = new HashMap<>();
        download.put("owner", "user:10001");
        download.put("guideId", 5002L);
        download.put("seq", System.nanoTime());
        server.store().table("guide_downloads").insert(download);
        logIn();
        GuideDownLoadHistory history = Robolectric.buildActivity(GuideDownLoadHistory.class).setup().get();
        ListView list = history.findViewById(R.id.lv_guide_history);
        // An adapter count above headers plus footers means at least one data row: with one
        // header, one footer and the single stored download the count is 3, and 3 > 2 passes.
        waitUntil("the history", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertTrue(requested("GET", "/guide/getGuideDownloadListByUserId/"));
        // Adapter positions count the header views, so position getHeaderViewsCount() is the first
        // data row.
        TextView name = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_guide_name);
        assertEquals("中国2型糖尿病防治指南（2017年版）", name.getText().toString());
        assertEquals(View.GONE, history.findViewById(R.id.guide_history_no_content).getVisibility());

        server.store().table("guide_downloads").removeWhere(d -> true);  // the history is now empty
        EventBus.getDefault().post(new BaseEvent<>("EVENT_DEL_GUIDE"));  // a deleted guide reloads the list
        waitUntil("the empty state", () -> history.findViewById(R.id.guide_history_no_content).getVisibility() == View.VISIBLE);
        // With no data rows left, the count falls back to headers plus footers alone.
        assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
    }
}
