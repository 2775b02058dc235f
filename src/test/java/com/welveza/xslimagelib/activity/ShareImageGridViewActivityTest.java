/*
 * Fills the fake media store with two Camera pictures and one Screenshots picture, then opens the
 * picker with a limit of one. It checks that the grid lists only the Camera album, newest first,
 * and that a second tap is refused once one picture is chosen. Choosing Screenshots from the album
 * menu replaces the grid with that album's single picture. Pressing done returns its path both in
 * the result intent and in a local broadcast.
 */
package com.welveza.xslimagelib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.welveza.picture.entity.LocalMedia;
import com.welveza.xslimagelib.FakeMediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The album picker as the kit's XSLRNImagePlugin.selectPicture opens it (limit 1), on the
 * device's media store: the Camera album shows first, newest picture first; the limit holds; the
 * album menu switches albums; the pick goes back as the result and the "com.media.selected" event.
 */
public class ShareImageGridViewActivityTest extends AppTest {

    @Test
    public void picksAPictureOfAnotherAlbumWithinTheLimit() throws Exception {
        // Installed and filled before the picker is built, so the rows exist when the picker loads
        // the albums.
        FakeMediaStore media = FakeMediaStore.install();
        File older = media.addPicture("Camera", "a.jpg", 40, 30, Color.RED);
        File newer = media.addPicture("Camera", "b.jpg", 40, 30, Color.GREEN);
        // A different album, so it stays out of the first grid.
        File shot = media.addPicture("Screenshots", "s.jpg", 30, 60, Color.BLUE);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        List<Intent> events = new ArrayList<>();
        LocalBroadcastManager.getInstance(from).registerReceiver(new BroadcastReceiver() {
            // Collects each broadcast so its extras can be read after the picker finishes.
            public void onReceive(Context c, Intent i) { events.add(i); }
        }, new IntentFilter("com.media.selected"));

        ShareImageGridViewActivity picker = Robolectric.buildActivity(ShareImageGridViewActivity.class,
                new Intent(from, ShareImageGridViewActivity.class).putExtra("limit", 1)).setup().get();
        // Idles so the album load started on creation completes before the grid is read.
        idleFor(50);
        GridView grid = picker.findViewById(R.id.imageGridView);
        // Two items: only the Camera pictures are shown.
        assertEquals(2, grid.getAdapter().getCount());
        // b.jpg was added second and so has the larger date_added, which puts it first.
        assertEquals(newer.getAbsolutePath(), ((com.welveza.xslimagelib.domain.AlbumImage) grid.getAdapter().getItem(0)).data);
        assertEquals(older.getAbsolutePath(), ((com.welveza.xslimagelib.domain.AlbumImage) grid.getAdapter().getItem(1)).data);

        // one picture at most: the second tap is refused
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
        // The refused tap leaves the count at one.
        assertEquals("确定(1)", ((TextView) picker.findViewById(R.id.quit)).getText().toString());

        // the album menu: the other album replaces the grid (and its selection)
        picker.findViewById(R.id.back_title_right_img).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView albums = menu.findViewById(R.id.main_list_view);
        // Walks the album list from the end backwards to the Screenshots entry, so the test does
        // not depend on the menu's order; that entry must be present.
        int screenshots = albums.getAdapter().getCount() - 1;
        while (!"Screenshots".equals(((com.welveza.xslimagelib.domain.Album) albums.getAdapter().getItem(screenshots)).getBucketDisplayName())) {
            screenshots--;
        }
        // Picks the entry by position alone, passing no view.
        albums.performItemClick(null, screenshots, screenshots);
        idleFor(50);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

        picker.findViewById(R.id.quit).performClick();
        assertTrue(picker.isFinishing());
        // The result's "path" extra is a list of absolute file paths.
        ArrayList<String> paths = (ArrayList<String>) shadowOf(picker).getResultIntent().getSerializableExtra("path");
        assertEquals(shot.getAbsolutePath(), paths.get(0));
        assertEquals(1, paths.size());
        // LocalBroadcastManager delivers through the main looper, so idling lets the broadcast
        // queued by done reach the receiver.
        idleFor(50);
        // The broadcast's "path" extra holds LocalMedia objects rather than the plain strings of
        // the result intent.
        List<LocalMedia> picked = (List<LocalMedia>) events.get(0).getSerializableExtra("path");
        assertEquals(shot.getAbsolutePath(), picked.get(0).getPath());
    }
}
