package com.Dordara.Favorite;

import static org.junit.Assert.assertTrue;

import com.Dordara.DBUtil.db.FavDBController;
import com.Drarorel.AppTest;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.repository.UserRepository;

import org.junit.Test;

/** A05-6 offline favourites: a calculator kept offline goes up with the sync and comes back as the server's. */
public class FavSyncManagerTest extends AppTest {

    @Test
    public void offlineCalculatorFavouriteIsUploadedAndKept() {
        logIn();
        try {
            int user = UserRepository.getInstance().getUserId();
            int product = MenuCategory.MENU_CATEGORY_MEASURE_TOOL.getProductId();
            FavDBController db = FavDBController.getInstance();
            db.insertFavWithSimpleData(4, user, product, 0, "计算器", "");
            assertTrue(db.getUploadFavs(user, product).size() > 0);

            FavSyncManager.getInstance().requestSyncCalculate().toBlocking().first();
            assertTrue(requested("PUT", "/userFav/synchronize", "type=calculator"));
            assertTrue("nothing left to upload", db.getUploadFavs(user, product).isEmpty());
            assertTrue("kept as the server's", db.isExistFav(user, 4, product, ""));
        } finally {
            logOut();
        }
    }
}
