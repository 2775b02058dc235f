/*
 * Checks favourites kept locally for later upload. In the first test, a calculator favourite saved
 * while logged in is pending upload; the start-up init sends a PUT to the sync endpoint, the
 * pending list empties, and the favourite stays stored. In the second test, syncing one user's
 * default favourite group must not clear another user's default group, which keeps the default UID
 * and stays pending.
 */
package com.Dordara.Favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.Dordara.DBUtil.Bean.FavCataBean;
import com.Dordara.DBUtil.db.FavCataDBController;
import com.Dordara.DBUtil.db.FavDBController;
import com.Drarorel.AppTest;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.repository.EPocketConfigRepository;
import com.obleren.epocket.repository.UserRepository;

import org.junit.Test;

import java.util.List;

/**
 * Offline favourites: a calculator favourite kept offline goes up with the sync of the app's
 * start-up (EPocketConfigRepository.init, for a logged-in user) and comes back as the server's.
 */
public class FavSyncManagerTest extends AppTest {

    @Test
    public void offlineCalculatorFavouriteIsUploadedAtStartUpAndKept() {
        // The login is undone in finally so it cannot leak into other tests that share the
        // process.
        logIn();
        try {
            int user = UserRepository.getInstance().getUserId();
            int product = MenuCategory.MENU_CATEGORY_MEASURE_TOOL.getProductId();
            FavDBController db = FavDBController.getInstance();
            // Favourite 4 is the one checked for by isExistFav at the end.
            db.insertFavWithSimpleData(4, user, product, 0, "计算器", "");
            // Precondition: the new favourite must be pending upload before the sync runs.
            assertTrue(db.getUploadFavs(user, product).size() > 0);

            EPocketConfigRepository.getInstance().init();  // as EPocketApplicationDelegate.onCreate
            // The wait has two parts: first the request appears at the server, then the local
            // pending list empties.
            waitUntil("the sync", () -> requested("PUT", "/userFav/synchronize", "type=calculator"));
            waitUntil("nothing left to upload", () -> db.getUploadFavs(user, product).isEmpty());
            assertTrue("kept as the server's", db.isExistFav(user, 4, product, ""));
        } finally {
            logOut();
        }
    }

    @Test
    public void syncOfOneUsersDefaultGroupLeavesAnotherUsersDefaultGroupPending() {
        FavCataDBController cata = FavCataDBController.getInstance();
        // The group table is created only if it is missing, so the test runs whether or not an
        // earlier test made it.
        if (!cata.exisFavCataTable()) {
            cata.createFavCata();
        }
        int product = MenuCategory.MENU_CATEGORY_MEASURE_TOOL.getProductId();
        cata.inserDefalutGroup(90001, product);
        cata.inserDefalutGroup(90002, product);

        // Only user 90001's default group is given the server's UID; user 90002's must stay as it
        // was.
        cata.updateDataBySyncData(true, FavCataDBController.FavCata_defaultUID, "server-uid-90001", 90001);

        List<FavCataBean> other = cata.getUploadFavCatas(90002);
        assertEquals("the other user's default group still waits to upload", 1, other.size());
        assertEquals(FavCataDBController.FavCata_defaultUID, other.get(0).getUid());
        assertTrue(cata.getUploadFavCatas(90001).isEmpty());
    }
}
