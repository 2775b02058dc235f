package com.Drarorel.wallPaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.AlvaTor.widgets.UpFreshGridView;
import com.Drarorel.ImageBrowser.ImageBrowseActivity;
import com.Drarorel.LegacyTest;
import com.Drarorel.R;
import com.Drarorel.main.MainActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The wallpapers and the image pager they open. */
public class WallPaperListActivityTest extends LegacyTest {

    /** The server's wallpapers (opened as the More page's wallpaper entry does); a tap opens the pager on it. */
    @Test
    public void wallpapersOpenInThePager() {
        ImageBrowseActivity pager = tapWallpaper(openTab(0, MainActivity.class), 1);
        assertEquals("2/6", ((TextView) pager.findViewById(R.id.common_base_top_title_textview)).getText().toString());
    }

    /** The pager's menu: a logged-in user saves the shown image to the album, then shares it. */
    @Test
    public void pagerSavesThenShares() {
        MainActivity main = openTab(0, MainActivity.class);
        legacyLogIn(main, "13800000011", "doctor123");
        ImageBrowseActivity pager = tapWallpaper(main, 0);
        ShadowToast.reset();
        menuItem(pager, 0);                                // save to the album
        waitUntil("the save", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(pager.getString(R.string.baidusocialshareutil_save_success), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "0.png").length() > 0);
        menuItem(pager, 1);                                // share
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/images/legacy/wallpaper/0.png"));
    }

    /** A page that arrives after the user has left the wallpapers is dropped, with no crash. */
    @Test
    public void leavingWhileAPageLoads() {
        MainActivity main = openTab(0, MainActivity.class);
        ActivityController<WallPaperListActivity> screen = Robolectric.buildActivity(WallPaperListActivity.class,
                new Intent(main, WallPaperListActivity.class)).setup();
        screen.get().GetWallPaperListAsyncTask(false).execute();     // "load more"
        screen.pause().stop().destroy();
        idleFor(1000);
    }

    private static ImageBrowseActivity tapWallpaper(Activity from, int position) {
        WallPaperListActivity list = Robolectric.buildActivity(WallPaperListActivity.class,
                new Intent(from, WallPaperListActivity.class)).setup().get();
        GridView grid = ((UpFreshGridView) list.findViewById(R.id.wallpaper_list_gridview)).getGridView();
        waitUntil("the wallpapers", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        ImageBrowseActivity pager = next(list, ImageBrowseActivity.class);
        waitUntil("the image", () -> pager.findViewById(R.id.wallpaper_image_layout_loading) != null
                && !pager.findViewById(R.id.wallpaper_image_layout_loading).isShown());
        return pager;
    }

    /**
     * Presses the pager's menu item at position (its TabMenu pop-up hands the item to onMenuItemClick; the
     * pop-up itself is anchored at the focused view, which a touch-mode window does not have).
     */
    private static void menuItem(ImageBrowseActivity pager, int position) {
        pager.onMenuItemClick(null, null, position, position);
    }
}
