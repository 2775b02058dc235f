package com.obleren.epocket.features.search.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Dordara.DBUtil.db.EpocketDB;
import com.Dordara.DBUtil.db.SearchHistoryDBController;
import com.Dordara.ProductDetail.ColumnDetailActivity;
import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.storage.db.OfflineDrugDb;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Search within one type: SingleSearchActivity opened as its openers do (getStartIntent with
 * a type and a keyword), here the calculators, searched offline in the bundled product DB.
 */
public class SingleSearchActivityTest extends AppTest {

    @Test
    public void calculatorSearchListsTheMatchesOfflineAndOpensOne() {
        // a device with free space: the home copies the bundled product DB out of its zip
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitUntil("the product db", () -> EpocketDB.getInstance().getDatabaseStatus() == EpocketDB.DB_COPY_SUCCESS);
        main.startActivity(SingleSearchActivity.getStartIntent(main, MenuCategory.MENU_CATEGORY_MEASURE_TOOL, "肾功能"));
        SingleSearchActivity search = next(main, SingleSearchActivity.class);
        assertEquals("肾功能", ((EditText) search.findViewById(R.id.main_search_edit)).getText().toString());

        // the keyword is one calculator's tag: only that one is found, without the server
        ListView list = search.findViewById(R.id.listView);
        waitUntil("the calculators found", () -> !titles(list).isEmpty());
        assertEquals("[肌酐清除率（Cockcroft-Gault）]", titles(list).toString());
        assertTrue(server.requests().stream().noneMatch(r -> r.contains("/search/")));

        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        ColumnDetailActivity detail = next(search, ColumnDetailActivity.class);
        assertEquals("肌酐清除率（Cockcroft-Gault）", detail.getTitle().toString());
        // a result opened keeps its keyword in the search history
        assertTrue(SearchHistoryDBController.getInstance().isExistBySearchKey("肾功能",
                MenuCategory.MENU_CATEGORY_ALL.getProductId(), UserRepository.getInstance().getUserId()));
    }

    @Test
    public void drugSearchListsTheServersMatches() throws Exception {
        OfflineDrugDb.reset();  // no offline drug DB: the drugs come from the server
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.startActivity(SingleSearchActivity.getStartIntent(main, MenuCategory.MENU_CATEGORY_DRUG, "阿司匹林"));
        SingleSearchActivity search = next(main, SingleSearchActivity.class);

        ListView list = search.findViewById(R.id.listView);
        waitUntil("the drugs found", () -> list.isShown() && list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertTrue(requested("GET", "/search/drug", "keyword="));
        TextView name = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_drug_name);
        assertEquals("拜阿司匹灵 - 阿司匹林肠溶片", name.getText().toString());
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        if (list.getAdapter() == null || !list.isShown()) {
            return titles;
        }
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title);
            titles.add(title.getText().toString());
        }
        return titles;
    }
}
