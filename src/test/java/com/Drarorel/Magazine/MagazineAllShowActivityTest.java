/*
 * Walks the all-journals screen as the journal tab opens it. It opens tab 1, builds
 * MagazineAllShowActivity from an intent whose context is that tab, and waits for the list to
 * reach the row counts the server's data gives. The first test goes through the filter popup:
 * tapping the bar shows the masking layout and a popup of groups, group 1 reveals the speciality
 * list, and its row 1 sets the bar's text, hides the mask and reloads two journals. The second
 * test feeds a down, move, up sequence to UpFreshListView and follows its header's first child
 * until the refresh ends.
 */
package com.Drarorel.Magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.AlvaTor.widgets.UpFreshListView;
import com.Drarorel.LegacyTest;
import com.Drarorel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * All journals by speciality (opened as the journal tab's "more" cell does): the recommended
 * ones first, then the filter's speciality (group, then one of its specialities) lists its journals.
 */
public class MagazineAllShowActivityTest extends LegacyTest {

    @Test
    public void filterBySpeciality() {
        MagazineActivity tab = openTab(1, MagazineActivity.class);
        // The intent's context is the tab activity, so the screen starts as the tab's "more" cell
        // starts it; setup() takes the activity through create, start and resume.
        MagazineAllShowActivity all = Robolectric.buildActivity(MagazineAllShowActivity.class,
                new Intent(tab, MagazineAllShowActivity.class)).setup().get();
        ListView list = all.findViewById(R.id.upfresh_listview);
        // Five is the number of recommended journals the server returns before any filter is
        // chosen.
        waitUntil("the recommended journals", () -> rows(list) == 5);

        View bar = all.findViewById(R.id.magazine_all_main_filter_layout);
        // The bar's height is checked so that the click below acts on a bar that has been laid
        // out.
        assertTrue("the filter bar can be tapped", bar.getHeight() > 0);
        bar.performClick();
        assertEquals(View.VISIBLE, all.findViewById(R.id.magazine_all_main_masking_layout).getVisibility());
        // The popup is not among the activity's views, so it is taken from the application's
        // shadow as the popup window shown most recently.
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView groups = filter.getContentView().findViewById(R.id.magazinefilter_layout_listview1);
        // Position 1 is a group that has specialities, and its right arrow must be shown; getView
        // builds that row so the arrow's visibility can be read.
        View group = groups.getAdapter().getView(1, null, groups);
        assertEquals(View.VISIBLE, group.findViewById(R.id.magazinefiter_item_img_right_view).getVisibility());
        groups.performItemClick(group, 1, 1);                  // 内科: shows its specialities
        ListView specialities = filter.getContentView().findViewById(R.id.magazinefilter_layout_listview2);
        assertEquals(View.VISIBLE, specialities.getVisibility());
        // No view is passed, so only position 1 reaches the click listener.
        specialities.performItemClick(null, 1, 1);             // 心血管内科
        assertEquals("心血管内科", ((TextView) all.findViewById(R.id.magazine_all_main_filter_txt)).getText().toString());
        assertEquals(View.GONE, all.findViewById(R.id.magazine_all_main_masking_layout).getVisibility());

        // the server's journals of speciality 3: Circulation and Chinese Medical Journal
        waitUntil("the speciality's journals", () -> rows(list) == 2);
        // getItemAtPosition counts header views, so the first journal is at getHeaderViewsCount(),
        // not at 0.
        assertEquals("Circulation", ((Magazine) list.getItemAtPosition(list.getHeaderViewsCount())).getItemName());
    }

    /** A pull to refresh keeps the header's refreshing state until the journals arrive. */
    @Test
    public void pullShowsRefreshingUntilTheJournalsArrive() {
        MagazineActivity tab = openTab(1, MagazineActivity.class);
        MagazineAllShowActivity all = Robolectric.buildActivity(MagazineAllShowActivity.class,
                new Intent(tab, MagazineAllShowActivity.class)).setup().get();
        UpFreshListView list = all.findViewById(R.id.upfresh_listview);
        // Adapter position 0 is the header, and its first child is the refreshing indicator that
        // the test follows.
        View spinner = ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);    // the header's
        // The wait also needs the indicator to be gone, so the first load is over and a later
        // VISIBLE can only come from the pull.
        waitUntil("the journals", () -> rows(list) > 0 && spinner.getVisibility() == View.GONE);
        // All three events share the down time t at x 50; y goes 10, 400, 400, so the move drags
        // 390 pixels down and the up releases the pull there.
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
            list.onTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
        }
        // This is checked straight after the up event, before the refreshed journals arrive and
        // hide the indicator again.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        waitUntil("the refreshed journals", () -> spinner.getVisibility() == View.GONE);
    }
}
