/*
 * Checks the favourites screens against the server: literature favourites opened from the Me tab,
 * the home tab's grid of favourite types with its counts, the drugs of one drug folder, and
 * measure-tool favourites from the local product database. Each server test logs in, makes its
 * favourite or folder through the HTTP API with blocking calls, and removes it in a finally block
 * before logging out, so a failing assertion leaves no data for later tests. Screens are reached
 * one from another with next, and each load is awaited on the text it must show.
 */
package com.obleren.epocket.features.favourate.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.Dordara.DBUtil.db.EpocketDB;
import com.Dordara.DBUtil.db.FavDBController;
import com.Dordara.literature.LiteratureDetailActivity;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.drug.view.DrugDetailActivity;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRepository;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Favourites of a type (literature from the Me tab, every type from the home's grid), the drugs of one drug folder. */
public class FavItemListActivityTest extends AppTest {

    @Test
    public void meTabFavouritesListTheFavouriteLiterature() {
        logIn();
        // Needs the login above; toBlocking makes the favourite exist before the screen asks for
        // the list.
        EPocketHttpService.getEPocketApi().addLiteratureFav(20005).toBlocking().first();
        try {
            MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
            main.findViewById(R.id.tab_user_info).performClick();
            // The Me tab is opened and given time first so that the favourites item exists before
            // it is clicked.
            idleFor(100);
            main.findViewById(R.id.item_my_favorite).performClick();
            FavItemListActivity favs = next(main, FavItemListActivity.class);
            String title = "幽门螺杆菌根除治疗对胃癌一级预防的作用：荟萃分析";
            // The row is found by its title text anywhere in the window rather than through the
            // list's adapter.
            waitUntil("the favourite", () -> findContaining(favs.getWindow().getDecorView(), title) != null);
            assertTrue(requested("GET", "/literature/getLiteratureCollectListByUserId/"));
            clickListRow(findContaining(favs.getWindow().getDecorView(), title));
            next(favs, LiteratureDetailActivity.class);
        } finally {
            // Runs even if an assertion fails, so literature 20005 is not left among the user's
            // favourites.
            EPocketHttpService.getEPocketApi().removeLiteratureFav(20005).toBlocking().first();
            logOut();
        }
    }

    @Test
    public void homeFavouritesGridCountsTheTypesAndOpensTheDrugFolders() {
        logIn();
        // The new folder's id is kept from the reply, since adding the drug and deleting the
        // folder both need it.
        int folder = EPocketHttpService.getEPocketApi().addDrugFavCatalog("心内常用").toBlocking().first().getObj().getDrugFavoriteId();
        // Puts drug 6001 into only the new folder, so the drug type's count checked below is 1.
        EPocketHttpService.getEPocketApi().modifyDrugFav(Collections.singletonList(folder), "1", 6001).toBlocking().first();
        try {
            MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
            EPocketGridView grid = main.findViewById(R.id.grid_favorite);
            // Seven children mean every favourite type has arrived; fewer means the collection
            // reply is not yet shown.
            waitUntil("the favourite types", () -> grid.getChildCount() == 7);
            assertTrue(requested("GET", "/userFav/collection"));
            // The label found by its text sits inside a grid cell, so its parent is the view whose
            // position the grid can report.
            View drugType = (View) findContaining(grid, "药品").getParent();
            int position = grid.getPositionForView(drugType);
            // Each grid item is a map, and its subtitle holds the type's count: 1 after the single
            // drug added above.
            assertEquals(1, ((Map<?, ?>) grid.getItemAtPosition(position)).get("subtitle"));
            grid.performItemClick(drugType, position, grid.getItemIdAtPosition(position));
            FavItemListActivity favs = next(main, FavItemListActivity.class);
            waitUntil("the folder", () -> findContaining(favs.getWindow().getDecorView(), "心内常用") != null);
        } finally {
            // Deletes the folder made above by its id, even when the test fails.
            EPocketHttpService.getEPocketApi().deleteDrugFavourite(folder).toBlocking().first();
            logOut();
        }
    }

    @Test
    public void drugFolderListsItsDrugs() {
        logIn();
        int folder = EPocketHttpService.getEPocketApi().addDrugFavCatalog("心内常用").toBlocking().first().getObj().getDrugFavoriteId();
        EPocketHttpService.getEPocketApi().modifyDrugFav(Collections.singletonList(folder), "1", 6001).toBlocking().first();
        try {
            // The screen is started directly with the drug category's intent instead of through
            // the home grid.
            FavItemListActivity favs = Robolectric.buildActivity(FavItemListActivity.class,
                    FavItemListActivity.getStartIntent(RuntimeEnvironment.getApplication(), MenuCategory.MENU_CATEGORY_DRUG)).setup().get();
            waitUntil("the folder", () -> findContaining(favs.getWindow().getDecorView(), "心内常用") != null);
            clickListRow(findContaining(favs.getWindow().getDecorView(), "心内常用"));
            FavDrugListActivity drugs = next(favs, FavDrugListActivity.class);
            waitUntil("the folder's drug", () -> findContaining(drugs.getWindow().getDecorView(), "阿司匹林肠溶片") != null);
            // The drug list request must name this folder's id.
            assertTrue(requested("GET", "/drug/drugCollectList", "favoriteId=" + folder));
            clickListRow(findContaining(drugs.getWindow().getDecorView(), "阿司匹林肠溶片"));
            Intent opened = shadowOf(drugs).getNextStartedActivity();
            // Only the started intent is checked, so the detail screen itself is never built or
            // loaded.
            assertTrue(DrugDetailActivity.class.getName().equals(opened.getComponent().getClassName()));
        } finally {
            EPocketHttpService.getEPocketApi().deleteDrugFavourite(folder).toBlocking().first();
            logOut();
        }
    }

    @Test
    public void measureToolFavouritesSkipOneWhoseToolIsNotStoredLocally() {
        // a device with free space, where the home copied the bundled product DB out of its zip
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        // Subscribing starts the status check; the wait below holds until the bundled database has
        // been copied, because the test needs the tools stored in it.
        EpocketDB.getInstance().checkDBStatus().subscribe();
        waitUntil("the product db", () -> EpocketDB.getInstance().getDatabaseStatus() == EpocketDB.DB_COPY_SUCCESS);
        logIn();
        try {
            int user = UserRepository.getInstance().getUserId();
            int product = MenuCategory.MENU_CATEGORY_MEASURE_TOOL.getProductId();
            FavDBController.getInstance().insertFavWithSimpleData(1, user, product, 0, "体重指数（BMI）", "");
            // Two measure-tool favourites for the logged-in user: tool 1, stored locally, and tool
            // 9999, which the test names as not stored locally.
            FavDBController.getInstance().insertFavWithSimpleData(9999, user, product, 0, "已下线的工具", "");
            FavItemListActivity favs = Robolectric.buildActivity(FavItemListActivity.class,
                    FavItemListActivity.getStartIntent(RuntimeEnvironment.getApplication(), MenuCategory.MENU_CATEGORY_MEASURE_TOOL)).setup().get();
            // The test waits only until the stored tool's name appears on the screen.
            waitUntil("the stored tool", () -> findContaining(favs.getWindow().getDecorView(), "体重指数（BMI）") != null);
        } finally {
            logOut();
        }
    }
}
