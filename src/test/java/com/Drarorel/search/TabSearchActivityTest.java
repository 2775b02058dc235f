/*
 * Drives the home tab's search page through its three result pages (literature, PubMed and
 * journals), typing into one shared search box and switching pages with the tab buttons. Each
 * check reads the first row of a page. The private first reads a page by its index in the
 * activity's fragments list, so the page numbers 0, 1 and 2 must keep matching that list's order.
 * A found journal row is tapped to open that journal's articles. The second test starts two
 * searches back to back and then counts the journals page's rows.
 */
package com.Drarorel.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.Drarorel.LegacyTest;
import com.Drarorel.Magazine.Magazine;
import com.Drarorel.Magazine.MagazineListActivity;
import com.Drarorel.R;
import com.Drarorel.main.Literature;
import com.Drarorel.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Search from the home tab: literature, journals (a found journal opens its articles), the external
 * (PubMed) index, which refuses Chinese.
 */
public class TabSearchActivityTest extends LegacyTest {

    @Test
    public void literatureJournalsAndPubmed() {
        // The search page is reached from the home tab's top-right image, so the tab must be open
        // before the click.
        MainActivity main = openTab(0, MainActivity.class);
        main.findViewById(R.id.common_base_toptitle_right_img).performClick();
        TabSearchActivity search = next(main, TabSearchActivity.class);
        EditText box = search.findViewById(R.id.main_search_edit);

        box.setText("heart failure");
        search.findViewById(R.id.main_search_button).performClick();
        // The wait passes once the first row after any headers on page 0 is a Literature item; an
        // empty page gives null, which fails instanceof without throwing.
        waitUntil("the articles found", () -> first(search, 0) instanceof Literature);

        box.setText("Diabetes");
        search.findViewById(R.id.tab_rb_c).performClick();      // journals: searches the box's text
        waitUntil("the journals found", () -> first(search, 2) instanceof Magazine);
        ListView journals = search.fragments.get(2).getView().findViewById(R.id.upfresh_listview);
        // performItemClick counts header views in its position, so passing getHeaderViewsCount()
        // taps the first journal rather than a header.
        journals.performItemClick(null, journals.getHeaderViewsCount(), 0);
        MagazineListActivity articles = next(search, MagazineListActivity.class);
        waitUntil("the journal's articles", () -> rows(articles.findViewById(R.id.upfresh_listview)) > 0);

        box.setText("heart failure");
        search.findViewById(R.id.tab_rb_b).performClick();      // PubMed
        // For PubMed the check accepts a row of any type, as long as one exists.
        waitUntil("the PubMed records", () -> first(search, 1) != null);

        box.setText("心力衰竭");
        // The PubMed tab is still the selected page, so this search with the Chinese query is the
        // one it refuses.
        search.findViewById(R.id.main_search_button).performClick();
        // The refusal is seen only as a dialog that is showing; no result list is checked.
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /** The journals tab chosen while the articles' search still runs shows the journals alone. */
    @Test
    public void switchingTabsWhileSearching() {
        MainActivity main = openTab(0, MainActivity.class);
        main.findViewById(R.id.common_base_toptitle_right_img).performClick();
        TabSearchActivity search = next(main, TabSearchActivity.class);
        ((EditText) search.findViewById(R.id.main_search_edit)).setText("Diabetes");
        search.findViewById(R.id.main_search_button).performClick();    // articles
        search.findViewById(R.id.tab_rb_c).performClick();              // journals, before the articles arrive
        waitUntil("the journals found", () -> first(search, 2) instanceof Magazine);
        // The idle gives the earlier articles request time to reply, so a late reply that reached
        // the journals list would change the row count below.
        idleFor(1000);
        assertEquals(1, rows(search.fragments.get(2).getView().findViewById(R.id.upfresh_listview)));    // Diabetes Care
    }

    /** The first row of the result page (0 literature, 1 PubMed, 2 journals), or null. */
    private static Object first(TabSearchActivity search, int page) {
        // Every page's view holds its own list under the same id, so only the fragment index tells
        // the pages apart.
        ListView list = search.fragments.get(page).getView().findViewById(R.id.upfresh_listview);
        // getHeaderViewsCount() is the position of the first data row; returning null on an empty
        // list lets the callers' instanceof and null checks simply fail while waiting.
        return rows(list) == 0 ? null : list.getItemAtPosition(list.getHeaderViewsCount());
    }
}
