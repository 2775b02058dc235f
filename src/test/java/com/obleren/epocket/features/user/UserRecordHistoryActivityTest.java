/*
 * Checks the recent-use history of calculators and the refresh list behind it. Records are added
 * through UserRecordRepository and waited for until the hot-record query reflects them. The
 * history activity must then list both and open ColumnDetailActivity with the clicked item's id. A
 * second test puts an XslRefreshListView inside a SwipeRefreshLayout and checks that start shows
 * the parent's spinner until the empty first page arrives.
 */
package com.obleren.epocket.features.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.Dordara.ProductDetail.ColumnDetailActivity;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.repository.UserRecordRepository;
import com.obleren.epocket.widget.lv.XslRefreshListView;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import rx.Observable;

/** Recent use: calculators used are listed most-used first; a row opens the calculator. */
public class UserRecordHistoryActivityTest extends AppTest {

    @Test
    public void listsCalculatorsByUseAndOpensOne() {
        int tool = MenuCategory.MENU_CATEGORY_MEASURE_TOOL.getProductId();
        UserRecordRepository records = UserRecordRepository.getInstance();
        records.addUserRecord(1, tool, "体重指数");
        records.addUserRecord(3, tool, "肌酐清除率");
        // Items 1 and 3 have each been used once; waiting for two rows makes sure both writes have
        // landed before item 3's second use.
        waitUntil("two records", () -> records.getHotRecordByProductId(tool, 20).toBlocking().first().size() == 2);
        records.addUserRecord(3, tool, "肌酐清除率");
        // Item 3 now has two uses against item 1's one, so the most-used-first order puts it at
        // index 0.
        waitUntil("the second use", () -> records.getHotRecordByProductId(tool, 20).toBlocking().first().get(0).getItemId() == 3);

        Intent intent = UserRecordHistoryActivity.getStartIntent(RuntimeEnvironment.getApplication(), MenuCategory.MENU_CATEGORY_MEASURE_TOOL);
        UserRecordHistoryActivity history = Robolectric.buildActivity(UserRecordHistoryActivity.class, intent).setup().get();
        XslRefreshListView list = history.findViewById(R.id.listView);
        // getDataSource can be null at first, so null is checked before size.
        waitUntil("the list", () -> list.getDataSource() != null && list.getDataSource().size() == 2);
        assertEquals(2, list.getDataSource().size());

        shadowOf(list).performItemClick(0);
        Intent opened = shadowOf(history).getNextStartedActivity();
        assertEquals(ColumnDetailActivity.class.getName(), opened.getComponent().getClassName());
        // Row 0 is item 3 under the order set up above, hence the extra "3".
        assertEquals("3", opened.getStringExtra(ColumnDetailActivity.KEY_ITEM_ID));
    }

    @Test
    public void aListInsideASwipeRefreshLayoutOfALayoutFileUsesItsSpinner() {
        SwipeRefreshLayout layout = new SwipeRefreshLayout(RuntimeEnvironment.getApplication());
        XslRefreshListView list = new XslRefreshListView(RuntimeEnvironment.getApplication());
        layout.addView(list);
        list.setFetchDataListener(new XslRefreshListView.OnFetchDataListener() {
            @Override
            public Observable<List<CommonDataItem>> getData(int pageIndex, int pageSize) {
                // Every page comes back empty at once, and the error callback is left empty.
                return Observable.just(Collections.<CommonDataItem>emptyList());
            }

            @Override
            public void onFetchError(int pageIndex, Throwable e) {
            }
        });
        // Right after start the parent must be refreshing, and it must stop once the empty page
        // arrives, which is why the wait comes after the assertion.
        list.start();
        assertSame(layout, list.getParent());
        assertTrue(layout.isRefreshing());
        waitUntil("the first page", () -> !layout.isRefreshing());
    }
}
