package com.obleren.epocket.features.drug.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.epocket.features.drug.DrugUtil;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.features.search.model.DrugSearchListBean;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.storage.db.DrugDB;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A02-1 drug home, A02-2 categories and list, A02-3 detail (online); A02-6 the offline drug DB and its search. */
public class DrugActivityTest extends AppTest {

    @Test
    public void homeTabDrugEntryBrowsesCategoriesToADrugsDetail() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        idleFor(300);
        main.findViewById(R.id.entry_drug).performClick();
        DrugActivity home = next(main, DrugActivity.class);
        home.findViewById(R.id.icon_drug_western).performClick();

        DrugCategoryListActivity categories = next(home, DrugCategoryListActivity.class);
        ListView categoryList = categories.findViewById(R.id.listView);
        waitUntil("the western categories", () -> categoryList.getAdapter() != null && categoryList.getAdapter().getCount() > 0);
        assertTrue(requested("GET", "/drug/getDrugCategoryList/1"));
        int roots = categoryList.getAdapter().getCount();
        categoryList.performItemClick(null, 0, 0);  // a parent opens in place
        waitUntil("the first category's children", () -> categoryList.getAdapter().getCount() > roots);
        categoryList.performItemClick(null, 1, 0);  // its first child lists the drugs

        DrugListActivity drugs = next(categories, DrugListActivity.class);
        ListView drugList = drugs.findViewById(R.id.listView);
        waitUntil("the drugs of the category", () -> drugList.getAdapter() != null && drugList.getAdapter().getCount() > 0);
        String name = ((TextView) drugList.getAdapter().getView(0, null, drugList).findViewById(R.id.tv_drug_name)).getText().toString();
        drugList.performItemClick(null, 0, 0);

        DrugDetailActivity detail = next(drugs, DrugDetailActivity.class);
        TextView shownName = detail.findViewById(R.id.tv_drug_name);
        waitUntil("the drug detail", () -> shownName.getText().length() > 0);
        assertTrue(requested("GET", "/drug/getDrugDetail/"));
        assertTrue(name + " / " + shownName.getText(), name.contains(shownName.getText()) || shownName.getText().toString().contains(name));
    }

    @Test
    public void offlineDrugDbIsValidatedAndSearchedByFullText() throws Exception {
        // where DrugDB looks first: the database folder of the context it was made with
        Field context = DrugDB.class.getDeclaredField("mContext");
        context.setAccessible(true);
        File db = ((Context) context.get(DrugDB.getInstance())).getDatabasePath(DrugDB.DB_NAME);
        db.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/data/drug.db").toPath(), db.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // as the drug DB download leaves it: the file plus its version (DrugDB.LAST_DB_UPDATE_VERSION)
        EPocketStorage.getInstance().storeIntValue(DrugDB.class.getName() + ".KEY_LAST_LOCAL_DB_VERSION", 670);
        final boolean[] ok = new boolean[2];
        DrugDB.getInstance().checkDBStatus().subscribe(b -> { ok[0] = true; ok[1] = b; });
        waitUntil("the drug db check", () -> ok[0]);
        assertTrue(ok[1]);
        assertTrue(DrugDB.getInstance().isAvailable());

        List<DrugSearchListBean.DrugSearchBean> byName = DrugUtil.searchByChinese("阿司匹林", 1, null).toBlocking().first();
        assertFalse(byName.isEmpty());
        assertEquals(6001, byName.get(0).getId());  // 拜阿司匹灵 (阿司匹林肠溶片)
        // the pinyin initials match as well, nothing matches a word that no drug has
        assertFalse(DrugUtil.searchByEnglish("asp", 1).toBlocking().first().isEmpty());
        assertEquals(0, DrugUtil.searchByChinese("不存在的药", 1, null).toBlocking().first().size());
    }
}
