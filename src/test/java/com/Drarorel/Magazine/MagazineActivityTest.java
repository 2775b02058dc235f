package com.Drarorel.Magazine;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Drarorel.LegacyTest;
import com.Drarorel.R;

import org.junit.Test;

/** L11-2 journals: the recommended grid of the journal tab, then one journal's articles. */
public class MagazineActivityTest extends LegacyTest {

    @Test
    public void recommendedJournalOpensItsArticles() {
        MagazineActivity tab = openTab(1, MagazineActivity.class);
        View root = tab.getWindow().getDecorView();
        String more = tab.getString(R.string.subscribemagazinefragment_0_subscribe);
        waitUntil("the recommended journals", () -> rows(shown(root, R.id.subscribe_megazine_listview)) > 0
                && !more.equals(firstCellTitle(shown(root, R.id.subscribe_megazine_listview))));
        ListView grid = shown(root, R.id.subscribe_megazine_listview);
        cell(grid, 0).performClick();   // the first journal
        MagazineListActivity journal = next(tab, MagazineListActivity.class);
        waitUntil("the journal's articles", () -> rows(journal.findViewById(R.id.upfresh_listview)) > 0);
    }

    private static View cell(ListView grid, int row) {
        View r = grid.getAdapter().getView(grid.getHeaderViewsCount() + row, null, grid);
        return r.findViewById(R.id.magazine_item_layout);
    }

    private static String firstCellTitle(ListView grid) {
        View r = grid.getAdapter().getView(grid.getHeaderViewsCount(), null, grid);
        return ((TextView) r.findViewById(R.id.magazine_item_text)).getText().toString();
    }
}
