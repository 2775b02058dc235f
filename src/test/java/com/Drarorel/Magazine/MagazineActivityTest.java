/*
 * Exercises the journal tab, opened as tab 1 from its TabHost spec. Fragments of that tab share
 * list ids, so each lookup goes through shown() to get the visible grid. One test waits for the
 * recommended grid, taps its first journal and waits for that journal's article list. The other
 * logs in, brings the tab back to the front and long-presses a subscribed journal with frames
 * paused. It then checks that the grid enters delete mode without unsubscribing that journal.
 */
package com.Drarorel.Magazine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.Drarorel.LegacyTest;
import com.Drarorel.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Journals: the recommended grid of the journal tab, then one journal's articles; a signed-in user's
 * long press on a subscribed journal enters delete mode.
 */
public class MagazineActivityTest extends LegacyTest {

    @Test
    public void recommendedJournalOpensItsArticles() {
        MagazineActivity tab = openTab(1, MagazineActivity.class);
        View root = tab.getWindow().getDecorView();
        String more = tab.getString(R.string.subscribemagazinefragment_0_subscribe);
        // Waits until the grid's first cell is a journal rather than the subscribe entry; rows
        // alone can be above zero before the recommendations arrive.
        waitUntil("the recommended journals", () -> rows(shown(root, R.id.subscribe_megazine_listview)) > 0
                && !more.equals(firstCellTitle(shown(root, R.id.subscribe_megazine_listview))));
        ListView grid = shown(root, R.id.subscribe_megazine_listview);
        cell(grid, 0).performClick();   // the first journal
        MagazineListActivity journal = next(tab, MagazineListActivity.class);
        waitUntil("the journal's articles", () -> rows(journal.findViewById(R.id.upfresh_listview)) > 0);
    }

    @Test
    public void longPressOnSubscribedJournalKeepsItInDeleteMode() {
        MagazineActivity tab = openTab(1, MagazineActivity.class);
        View root = tab.getWindow().getDecorView();
        legacyLogIn(tab, "13800000011", "doctor123");
        // After the log-in page closes, the tab is paused and resumed as on returning to it, so it
        // can show the user's subscribed journals.
        backToTab();
        waitUntil("the user's journals", () -> find(root, "Circulation") != null);   // specialty 3
        View cell = find(root, "Circulation");
        // Climbs from the title text up to the enclosing cell layout, so the touch events go to
        // the whole cell.
        while (cell.getId() != R.id.magazine_item_layout) {
            cell = (View) cell.getParent();
        }
        // frames wait for their time (as on a device; Robolectric otherwise jumps the clock to each), so the
        // finger lifts as the long press fires, before the next frame lays the grid out in delete mode
        ShadowChoreographer.setPaused(true);
        long t = SystemClock.uptimeMillis();
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the clock by the long-press timeout lets the pending long-press check run
        // while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
        cell.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowChoreographer.setPaused(false);
        // With frames running again, the delete-mode layout can be drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        idleFor(500);
        // A hidden subscribe cell is the sign that delete mode is on.
        assertNull("delete mode hides the subscribe cell",
                find(root, tab.getString(R.string.subscribemagazinefragment_0_subscribe)));
        assertNotNull("the long-pressed journal stays subscribed", find(root, "Circulation"));
    }

    private static View cell(ListView grid, int row) {
        // Rows are offset by the header count; the cell is the item layout inside the row the
        // adapter builds.
        View r = grid.getAdapter().getView(grid.getHeaderViewsCount() + row, null, grid);
        return r.findViewById(R.id.magazine_item_layout);
    }

    private static String firstCellTitle(ListView grid) {
        View r = grid.getAdapter().getView(grid.getHeaderViewsCount(), null, grid);
        return ((TextView) r.findViewById(R.id.magazine_item_text)).getText().toString();
    }
}
