/*
 * Checks the home tab's two lists. It waits for the featured list and the category list to fill,
 * then presses the more button: the featured list grows from 2 to 10 rows, then to all 13, after
 * which the button is hidden. Pressing the praise button shows another list of followed
 * literature; its first row must show the item's group name and date and have no subscribe button.
 */
package com.Drarorel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Drarorel.LegacyTest;
import com.Drarorel.R;

import org.junit.Test;

/** The home tab: featured literature with its banner and more button, then "everyone follows". */
public class MainActivityTest extends LegacyTest {

    @Test
    public void featuredThenEveryoneFollows() {
        MainActivity main = openTab(0, MainActivity.class);
        View root = main.getWindow().getDecorView();
        waitUntil("the featured lists", () -> rows(shown(root, R.id.featureliteraturelist_fragment_listview)) > 0
                && rows(shown(root, R.id.upfresh_listview)) > 0);
        // two featured articles first; the more button shows up to ten, then all (13 on the server)
        ListView featured = shown(root, R.id.featureliteraturelist_fragment_listview);
        // Two rows are what the featured list shows before more is pressed.
        assertEquals(2, rows(featured));
        View more = main.findViewById(R.id.featureliteraturelist_fragment_more_btn);
        more.performClick();
        // The first press caps the list at ten, even though the server has thirteen.
        assertEquals(10, rows(featured));
        more.performClick();
        assertEquals(13, rows(featured));
        // Once every article is shown there is nothing more to load, so the button is gone.
        assertEquals(View.GONE, more.getVisibility());

        View category = shown(root, R.id.upfresh_listview);
        main.findViewById(R.id.xshlmain_praise_btn).performClick();
        // As with the featured list, the new list is another view, so the wait checks identity
        // before counting rows.
        waitUntil("everyone follows", () -> shown(root, R.id.upfresh_listview) != category
                && rows(shown(root, R.id.upfresh_listview)) > 0);
        ListView focus = shown(root, R.id.upfresh_listview);
        // The first data row is after the header views, so the header count is used as its
        // position.
        Literature first = (Literature) focus.getItemAtPosition(focus.getHeaderViewsCount());
        assertNotNull(first.getItemName());
        // a row shows its source and date, and no button it never binds
        View row = focus.getAdapter().getView(focus.getHeaderViewsCount(), null, focus);
        // The row is built fresh from the adapter, so its texts are those the adapter binds for
        // this item.
        TextView source = row.findViewById(R.id.everyonefocus_list_item_userinfo_view);
        TextView date = row.findViewById(R.id.everyonefocus_list_item_time_view);
        assertEquals(first.getItemGroupName(), source.getText().toString());
        assertEquals(first.getShowDate(), date.getText().toString());
        // The row's layout has no subscribe button, so findViewById returns null.
        assertNull(row.findViewById(R.id.magazinelist_item_subscribe_btn));
    }
}
