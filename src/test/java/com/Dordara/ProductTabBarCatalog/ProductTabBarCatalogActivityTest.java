package com.Dordara.ProductTabBarCatalog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.AlvaTor.widgets.AlphabetListView;
import com.Dordara.DBUtil.db.EpocketDB;
import com.Dordara.ProductColumn.ProductColumnListActivity;
import com.Dordara.ProductDetail.ColumnDetailActivity;
import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.epocket.features.homepage.MainTabActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

/** A03-7 inspection manual: category tree, test list and a test's detail, from the bundled product DB. */
public class ProductTabBarCatalogActivityTest extends AppTest {

    @Test
    public void homeTabInspectionEntryBrowsesToATestsDetail() {
        // a device with free space: the home copies the bundled product DB out of its zip
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitUntil("the product db", () -> EpocketDB.getInstance().getDatabaseStatus() == EpocketDB.DB_COPY_SUCCESS);
        main.findViewById(R.id.entry_inspection).performClick();
        ProductTabBarCatalogActivity catalog = next(main, ProductTabBarCatalogActivity.class);
        ListView categories = catalog.findViewById(R.id.product_catalog_list_main_listview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));  // the catalogue loads 500 ms after it shows
        waitUntil("the test categories", () -> categories.getAdapter() != null && categories.getAdapter().getCount() > 0);

        // open categories until a leaf starts the test list
        int position = 0;
        while (shadowOf(catalog).peekNextStartedActivity() == null) {
            assertTrue("a leaf category", position < categories.getAdapter().getCount());
            categories.performItemClick(null, position++, 0);
            idleFor(100);
        }
        ProductColumnListActivity tests = next(catalog, ProductColumnListActivity.class);
        AlphabetListView alphabet = tests.findViewById(R.id.product_column_main_listview);
        ListView testList = alphabet.getmListView();
        waitUntil("the tests", () -> testList.getAdapter() != null && testList.getAdapter().getCount() > 0);
        testList.performItemClick(null, testList.getHeaderViewsCount(), 0);

        ColumnDetailActivity detail = next(tests, ColumnDetailActivity.class);
        ListView fields = detail.findViewById(R.id.column_detail_list_main_listview);
        waitUntil("the test's fields", () -> fields.getAdapter() != null && fields.getAdapter().getCount() > 0);
        assertTrue(detail.getTitle().length() > 0);  // the test's name
    }
}
