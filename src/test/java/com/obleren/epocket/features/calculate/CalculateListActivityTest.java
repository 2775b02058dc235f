package com.obleren.epocket.features.calculate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Dordara.DBUtil.db.EpocketDB;
import com.Dordara.ProductDetail.ColumnDetailActivity;
import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.epocket.constants.FileConstants;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.storage.db.DBHelper;
import com.obleren.epocket.utils.CalculatorUtils;
import com.obleren.epocket.widget.lv.XslRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Calculators from the bundled product DB: the default category, another one chosen in the department pop-up, a calculator's page. */
public class CalculateListActivityTest extends AppTest {
    private File page;

    @Test
    public void homeTabCalculatorEntryListsACategorysCalculatorsAndOpensOne() {
        // a device with free space: the home copies the bundled product DB out of its zip
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        // no calculator used yet (the user DB is the JVM's, kept from test to test)
        DBHelper.getUserDatabase().delete("tb_use_record", null);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitUntil("the product db", () -> EpocketDB.getInstance().getDatabaseStatus() == EpocketDB.DB_COPY_SUCCESS);
        main.findViewById(R.id.entry_calculator).performClick();
        CalculateListActivity calculators = next(main, CalculateListActivity.class);
        XslRefreshListView list = calculators.findViewById(R.id.listView);
        waitUntil("the calculators", () -> list.getDataSource() != null && !list.getDataSource().isEmpty());
        // no category chosen before: the first root's first child (常用计算 → 通用公式)
        assertEquals("通用公式", ((TextView) calculators.findViewById(R.id.tv_department_name)).getText().toString());
        assertFalse(calculators.findViewById(R.id.panel_recent_area).isShown());  // nothing used yet

        // the category panel's pop-up: 内科 opens its children, 肾内科 lists its calculators and is kept as the default
        calculators.findViewById(R.id.panel_calculator_category).performClick();
        idleFor(100);
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        ListView groups = window.getContentView().findViewById(R.id.lv_parent_department);
        ListView children = window.getContentView().findViewById(R.id.lv_child_department);
        groups.performItemClick(null, 1, 0);
        assertEquals("肾内科", children.getAdapter().getItem(1).toString());
        children.performItemClick(null, 1, 0);
        assertFalse(window.isShowing());
        waitUntil("the calculators of 肾内科", () -> names(list).contains("肌酐清除率（Cockcroft-Gault）"));
        assertEquals("[肌酐清除率（Cockcroft-Gault）, 校正血钙]", names(list).toString());
        assertEquals("肾内科", CalculatorUtils.getDefaultCategory().getName());

        TextView first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_calculate_name);
        String name = first.getText().toString();
        first.performClick();
        // its page is fetched once and kept in the data folder, which the JVM's tests share (its path is
        // fixed at class load): a device where it was never fetched, and none left behind
        page = new File(FileConstants.ROOT_APP_ASSETS_DATA_PATH + "7/1/"
                + shadowOf(calculators).peekNextStartedActivity().getStringExtra(ColumnDetailActivity.KEY_ITEM_ID) + ".html");
        page.delete();
        ColumnDetailActivity detail = next(calculators, ColumnDetailActivity.class);
        assertEquals(name, detail.getTitle().toString());
        WebView web = detail.findViewById(R.id.column_detail_list_main_web_webview);
        waitUntil("the calculator page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(requested("GET", "/UploadFiles/EpocketFile/CalculatorHtml/"));
        assertNotNull(shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @After
    public void removeThePage() {
        if (page != null) {
            page.delete();
        }
    }

    private static List<String> names(XslRefreshListView list) {
        List<String> names = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_calculate_name)).getText().toString());
        }
        return names;
    }
}
