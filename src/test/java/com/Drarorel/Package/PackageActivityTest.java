/*
 * Opens the package tab (tab 2), waits for its first list, then presses the all button and waits
 * until a different list view is shown with rows. It clicks that list's first package and checks
 * that the started PackageListActivity gets the package's id as its groupId string and loads
 * articles.
 */
package com.Drarorel.Package;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.Drarorel.LegacyTest;
import com.Drarorel.R;

import org.junit.Test;

/** Literature packages: the package tab's list, all packages, one package's articles. */
public class PackageActivityTest extends LegacyTest {

    @Test
    public void packageOpensItsArticles() {
        PackageActivity tab = openTab(2, PackageActivity.class);
        View root = tab.getWindow().getDecorView();
        waitUntil("the packages", () -> rows(shown(root, R.id.upfresh_listview)) > 0);
        View special = shown(root, R.id.upfresh_listview);
        tab.findViewById(R.id.packagemain_all_btn).performClick();
        // The all button shows another list view, so the wait compares identity with the earlier
        // list; counting rows alone would already pass on the old one.
        waitUntil("all packages", () -> shown(root, R.id.upfresh_listview) != special
                && rows(shown(root, R.id.upfresh_listview)) > 0);
        ListView list = shown(root, R.id.upfresh_listview);
        int first = list.getHeaderViewsCount();
        Package item = (Package) list.getItemAtPosition(first);
        // The position is offset by the header count so that the clicked row is the item read
        // above; the id passed is the same number.
        list.performItemClick(list.getAdapter().getView(first, null, list), first, first);

        PackageListActivity articles = next(tab, PackageListActivity.class);
        // groupId travels as a string, so the numeric id is turned into text before the
        // comparison.
        assertEquals(String.valueOf(item.getItemID()), articles.getIntent().getStringExtra("groupId"));
        waitUntil("the package's articles", () -> rows(articles.findViewById(R.id.upfresh_listview)) > 0);
    }
}
