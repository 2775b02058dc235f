/*
 * Drives the guide screens end to end against the test server. The first test goes from the home
 * tab into the guide list, then into a guide's detail, then through a download that is unpacked
 * and opened in the reader, and on to a second chapter. Other tests filter the list through the
 * department and feature pop-ups, start with a stored feature whose name the server no longer
 * uses, and close the screen while a downloaded guide is being deleted. The helpers read guide ids
 * from the list's data source, take the downloaded guide's id from the server's request log, and
 * wait while also advancing the main looper's clock.
 */
package com.obleren.epocket.features.guide.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Dordara.Guide.GuideDetailWebActivity;
import com.Dordara.logo.InitDataUtil;
import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.google.gson.Gson;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.features.guide.GuideUtils;
import com.obleren.epocket.features.guide.model.GuideFeature;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.network.download.DownloadService;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.storage.db.DBHelper;
import com.obleren.epocket.storage.db.dao.DownloadHistoryDao;
import com.obleren.epocket.widget.lv.XslRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Guide home, guide detail and download (logged in), reading the downloaded guide's chapter;
 * the guide home's department and feature pop-ups.
 */
public class GuideTabActivityTest extends AppTest {

    @Test
    public void homeTabGuideEntryListsGuidesAndADownloadedGuideOpensItsFirstChapter() {
        // a device with free space on its download folder
        ShadowStatFs.registerStats(InitDataUtil.getDownLoadBasePath(), 100000, 100000, 100000);
        // FileDownloader's download service, bound in-process once per JVM (its state is static)
        DownloadService.bind();
        logIn();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        idleFor(300);
        main.findViewById(R.id.entry_guide).performClick();
        GuideTabActivity tabs = next(main, GuideTabActivity.class);
        XslRefreshListView list = tabs.findViewById(R.id.listView_guide_list);
        // getDataSource() can be null before the first load, so it is checked before isEmpty().
        waitUntil("the guides", () -> list.getDataSource() != null && !list.getDataSource().isEmpty());
        assertTrue(requested("POST", "/guide/getGuideListByCategoryId"));
        assertNotNull(find(list, "最多阅读"));
        assertNotNull(find(list, "最新发布"));

        // Item positions include the header views, so this clicks the first guide row.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        ClinicalGuideInfoActivity info = next(tabs, ClinicalGuideInfoActivity.class);
        TextView name = info.findViewById(R.id.tv_guide_name);
        waitUntil("the guide's detail", () -> name.getText().length() > 0);
        GuideDownloadProgressBar bar = info.findViewById(R.id.progressbar_download);
        // Tapping the progress bar starts the download of the shown guide.
        bar.performClick();

        // downloaded, unpacked and opened at its first chapter
        waitRunning("the guide reader", () -> shadowOf(info).peekNextStartedActivity() != null);
        assertTrue(requested("GET", "/guideFile"));
        GuideDetailWebActivity reader = next(info, GuideDetailWebActivity.class);
        WebView web = reader.findViewById(R.id.column_detail_list_main_web_webview);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertNotNull("the chapter decrypts", html);
        assertTrue(html, html.contains("</body>"));
        // The id comes from the file request's path, so this checks that the guide fetched is the
        // one now stored locally.
        assertTrue(GuideUtils.existLocalGuide(Integer.parseInt(idOfDownloaded())));
        // the catalogue drawer switches to another chapter
        ListView catalog = reader.findViewById(R.id.guide_list_extand_catalog_main_listview);
        // Header count plus one is the second catalogue row, a chapter other than the one first
        // loaded.
        catalog.performItemClick(null, catalog.getHeaderViewsCount() + 1, 0);
        idleFor(100);
        assertFalse(html.equals(shadowOf(web).getLastLoadDataWithBaseURL().data));
    }

    @Test
    public void departmentAndFeaturePopupsFilterTheGuides() {
        // Built straight from an Intent without logging in, so the list loads as a guest.
        GuideTabActivity tabs = Robolectric.buildActivity(GuideTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuideTabActivity.class)).setup().get();
        XslRefreshListView list = tabs.findViewById(R.id.listView_guide_list);
        waitUntil("the guides", () -> !ids(list).isEmpty());

        // the department pop-up: 内科 shows its departments, 神经内科 lists its guides, newest first
        tabs.findViewById(R.id.panel_guide_category).performClick();
        idleFor(100);
        PopupWindow departments = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(departments.isShowing());
        ((ListView) departments.getContentView().findViewById(R.id.bookfilter_layout_listview1)).performItemClick(null, 0, 0);
        ListView children = departments.getContentView().findViewById(R.id.bookfilter_layout_listview2);
        children.performItemClick(null, 3, 0);
        assertFalse(departments.isShowing());
        assertEquals("神经内科", ((TextView) tabs.findViewById(R.id.tv_guide_category_name)).getText().toString());
        // The list is rebuilt for the new department, so the wait compares the whole id sequence,
        // order included.
        waitUntil("the guides of 神经内科", () -> ids(list).equals(Arrays.asList(5005, 5004)));

        // the feature pop-up: 专家共识 keeps the department's expert consensus
        tabs.findViewById(R.id.panel_guide_feature).performClick();
        idleFor(100);
        PopupWindow features = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup rows = features.getContentView().findViewById(R.id.panel_content_area);
        // Rows are matched by title rather than position; the title id comes from the com.obleren
        // R class, not the app's.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("专家共识".equals(((TextView) rows.getChildAt(i).findViewById(com.obleren.R.id.tv_title)).getText().toString())) {
                rows.getChildAt(i).performClick();
            }
        }
        assertFalse(features.isShowing());
        assertEquals("专家共识", ((TextView) tabs.findViewById(R.id.tv_guide_feature)).getText().toString());
        // Of the department's two guides, only 5004 remains under this feature.
        waitUntil("the expert consensus of 神经内科", () -> ids(list).equals(Arrays.asList(5004)));
    }

    @Test
    public void aStoredFeatureThatTheServerRenamedStillListsTheGuides() {
        // chosen last time as 所有; the server now names feature 0 全部
        GuideFeature renamed = new GuideFeature();
        // Only the name is set, and it no longer matches the name the server gives feature 0.
        renamed.setName("所有");
        // Stored before the activity is built, so the screen reads it during its first load.
        GuideUtils.storeDefaultType(renamed);
        GuideTabActivity tabs = Robolectric.buildActivity(GuideTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuideTabActivity.class)).setup().get();
        XslRefreshListView list = tabs.findViewById(R.id.listView_guide_list);
        waitUntil("the guides", () -> !ids(list).isEmpty());
    }

    @Test
    public void closingTheScreenWhileDownloadedGuidesAreDeletedDoesNotCrash() throws InterruptedException {
        // Logging in first gives the user id that the inserted row needs to belong to this
        // account.
        logIn();
        GuideItemBean guide = new GuideItemBean();
        guide.setId(5004);
        guide.setGuideName("已下载的指南");
        ContentValues row = new ContentValues();
        row.put("ITEM_ID", "5004");
        row.put("USER_ID", UserRepository.getInstance().getUserId());
        row.put("ITEM_TYPE", "1");
        row.put("FILE_PATH", "");
        row.put("STATUS_", 6);
        row.put("EXTRA_INFO", new Gson().toJson(guide));
        // Inserted straight into the user database, so the screen finds a downloaded guide without
        // any real download; EXTRA_INFO holds the guide bean as Gson JSON.
        DBHelper.getUserDatabase().insert("tb_download_history", row);
        ActivityController<GuideTabActivity> c = Robolectric.buildActivity(GuideTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuideTabActivity.class)).setup();
        ListView downloaded = c.get().findViewById(R.id.clinical_guide_download_fragment_listview);
        // This list is checked against footers only: a count above the footer count means the
        // inserted guide is shown.
        waitUntil("the downloaded guide", () -> downloaded.getAdapter() != null
                && downloaded.getAdapter().getCount() > downloaded.getFooterViewsCount());
        // The long-press listener is called directly on row 0 before the delete panel is tapped.
        downloaded.getOnItemLongClickListener().onItemLongClick(downloaded, null, 0, 0);
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on any thread are collected here instead of reaching the default handler; the
        // finally block puts the previous handler back so later tests keep it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            c.get().findViewById(R.id.panel_delete).performClick();
            // the screen closes while the guide is deleted; the deletion's end arrives after
            long end = System.currentTimeMillis() + 10000;
            // Polls the download table every 20 ms, for up to 10 s, until guide 5004 is gone from
            // it.
            while (DownloadHistoryDao.getGuideInDownloadDB().toBlocking().first().stream().anyMatch(g -> g.getId() == 5004)
                    && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            // The pause and then destroy make the deletion's completion reach the main looper
            // after the activity has gone; idle() then runs it.
            Thread.sleep(200);
            c.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    /**
     * Returns the ids in the list's data source in list order, or an empty list while the source
     * is null; each tag is cast to GuideItemBean.
     */
    private static List<Integer> ids(XslRefreshListView list) {
        List<Integer> ids = new ArrayList<>();
        if (list.getDataSource() != null) {
            for (CommonDataItem item : list.getDataSource()) {
                ids.add(((GuideItemBean) item.getTag()).getId());
            }
        }
        return ids;
    }

    private static String idOfDownloaded() {
        // Returns the id segment of the first logged request that contains /guideFile, or -1 when
        // there is none.
        for (String line : server.requests()) {
            int at = line.indexOf("/guide/");
            if (line.contains("/guideFile") && at >= 0) {
                // Seven is the length of /guide/: for a line holding /guide/5002/guideFile the
                // substring is 5002.
                return line.substring(at + 7, line.indexOf("/guideFile"));
            }
        }
        return "-1";
    }

    /** waitUntil with the main looper's clock running as well, so delayed posts (FileDownloader's messages) come due as on a device. */
    private static void waitRunning(String what, BooleanSupplier done) {
        waitUntil(what, () -> {
            // Each check first runs the main-looper tasks that come due within the next 50 ms of
            // its clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.getAsBoolean();
        });
    }
}
