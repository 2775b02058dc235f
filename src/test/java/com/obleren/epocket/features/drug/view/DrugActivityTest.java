package com.obleren.epocket.features.drug.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.epocket.features.drug.DrugUtil;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.features.search.model.DrugSearchListBean;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.storage.db.DrugDB;
import com.obleren.epocket.storage.db.OfflineDrugDb;
import com.obleren.epocket.widget.dialog.DrugDBAlertDialog;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Drug home, categories and list (online; from the offline DB), detail;
 * the offline drug DB's version check and its search. Each test starts and ends without the
 * offline DB (DrugDB keeps its state for the whole test JVM).
 */
public class DrugActivityTest extends AppTest {

    @Before
    @After
    public void withoutOfflineDb() throws ReflectiveOperationException {
        OfflineDrugDb.reset();
    }

    @Test
    public void homeTabDrugEntryBrowsesCategoriesToADrugsDetail() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        idleFor(300);
        main.findViewById(R.id.entry_drug).performClick();
        DrugActivity home = next(main, DrugActivity.class);
        home.findViewById(R.id.icon_drug_western).performClick();
        idleFor(100);

        DrugCategoryListActivity categories = next(home, DrugCategoryListActivity.class);
        ListView categoryList = categories.findViewById(R.id.listView);
        waitUntil("the western categories", () -> items(categoryList) > 0);
        assertTrue(requested("GET", "/drug/getDrugCategoryList/1"));
        int roots = items(categoryList);
        categoryList.performItemClick(null, 0, 0);  // a parent opens in place
        waitUntil("the first category's children", () -> items(categoryList) > roots);
        categoryList.performItemClick(null, 1, 0);  // its first child lists the drugs

        DrugListActivity drugs = next(categories, DrugListActivity.class);
        ListView drugList = drugs.findViewById(R.id.listView);
        waitUntil("the drugs of the category", () -> items(drugList) > 0);
        assertTrue(requested("GET", "/drug/getDrugListByCategoryId"));
        String name = ((TextView) drugList.getAdapter().getView(0, null, drugList).findViewById(R.id.tv_drug_name)).getText().toString();
        drugList.performItemClick(null, 0, 0);

        // (the detail comes through the app's HTTP cache: an earlier test may have fetched it)
        DrugDetailActivity detail = next(drugs, DrugDetailActivity.class);
        TextView shownName = detail.findViewById(R.id.tv_drug_name);
        waitUntil("the drug detail", () -> shownName.getText().length() > 0);
        assertTrue(name + " / " + shownName.getText(), name.contains(shownName.getText()) || shownName.getText().toString().contains(name));
    }

    @Test
    public void offlineDrugDbOfAnOlderVersionIsDroppedACurrentOneIsBrowsedAndSearched() throws Exception {
        // a file an older app version left: the check drops it
        OfflineDrugDb.install();
        EPocketStorage.getInstance().storeIntValue(OfflineDrugDb.KEY_VERSION, OfflineDrugDb.VERSION - 1);
        waitUntil("the drug db check", OfflineDrugDb.check());
        assertFalse(DrugDB.getInstance().isAvailable());
        assertFalse(OfflineDrugDb.file().exists());

        // the current one: categories come from it, not from the server
        OfflineDrugDb.install();
        waitUntil("the drug db check", OfflineDrugDb.check());
        assertTrue(DrugDB.getInstance().isAvailable());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DrugCategoryListActivity.go(host, "1");
        ListView categoryList = next(host, DrugCategoryListActivity.class).findViewById(R.id.listView);
        waitUntil("the local categories", () -> items(categoryList) > 0);
        assertFalse(requested("/drug/getDrugCategoryList/"));

        // full-text search: the Chinese name, the pinyin initials; nothing for a word no drug has
        List<DrugSearchListBean.DrugSearchBean> byName = DrugUtil.searchByChinese("阿司匹林", 1, null).toBlocking().first();
        assertFalse(byName.isEmpty());
        assertEquals(6001, byName.get(0).getId());  // 拜阿司匹灵 (阿司匹林肠溶片)
        assertFalse(DrugUtil.searchByEnglish("asp", 1).toBlocking().first().isEmpty());
        assertEquals(0, DrugUtil.searchByChinese("不存在的药", 1, null).toBlocking().first().size());
    }

    @Test
    public void drugHomeTellsOnceThatTheOfflineDbFailedForLackOfSpace() throws Exception {
        OfflineDrugDb.setStatus(DrugDB.DB_COPY_FAILED_NO_SPACE);
        DrugActivity home = Robolectric.buildActivity(DrugActivity.class).setup().get();
        DialogFragment alert = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(DrugActivity.class.getName());
        assertTrue(alert instanceof DrugDBAlertDialog);
        alert.getDialog().findViewById(R.id.btn_known_db_failed).performClick();
        idleFor(100);
        assertNull(home.getSupportFragmentManager().findFragmentByTag(DrugActivity.class.getName()));

        // the drug home again in the same run of the app: no second alert
        DrugActivity again = Robolectric.buildActivity(DrugActivity.class).setup().get();
        assertNull(again.getSupportFragmentManager().findFragmentByTag(DrugActivity.class.getName()));
    }

    /** The rows of a list, without its header and footer views (the load-more footer is always there). */
    private static int items(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
