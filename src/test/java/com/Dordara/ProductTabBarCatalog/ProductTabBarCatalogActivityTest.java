/*
 * Drives the inspection manual on the bundled product DB, which homeWithTheProductDb copies out by
 * starting the home with free space. One test walks from the home entry through the categories to
 * a leaf, the test list and a test's detail, and reads its reference range. Another writes an
 * encrypted specimen page into the shared data folder and checks that the field page shows it
 * decrypted. Two tests call the page helpers directly: image paths get rewritten to files, and
 * content lookup matches the whole id. Any file a test writes is kept in page and deleted after
 * it.
 */
package com.Dordara.ProductTabBarCatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.AlvaTor.BASE64.Md5Encrypt;
import com.AlvaTor.netdata.AES_ForAndroid;
import com.AlvaTor.widgets.AlphabetListView;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.DBUtil.db.EpocketDB;
import com.Dordara.Guide.WebPageDataUtil;
import com.Dordara.ProductColumn.ProductColumnListActivity;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.ProductDetail.ColumnDetailActivity;
import com.Dordara.ProductDetail.ColumnDetailVO;
import com.Dordara.ProductDetail.ProductColumnDetailUtil;
import com.Dordara.ProductFieldRelation.ColumnFieldWebActivity;
import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.epocket.constants.FileConstants;
import com.obleren.epocket.features.homepage.MainTabActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Inspection manual: category tree, test list and a test's detail, from the bundled product DB;
 * a test's specimen-collection field opens the column field page.
 */
public class ProductTabBarCatalogActivityTest extends AppTest {
    /**
     * Set only by tests that write into the shared data folder, so removeThePage knows what to
     * delete; otherwise it stays null.
     */
    private File page;

    @Test
    public void homeTabInspectionEntryBrowsesToATestsDetail() {
        MainTabActivity main = homeWithTheProductDb();
        main.findViewById(R.id.entry_inspection).performClick();
        ProductTabBarCatalogActivity catalog = next(main, ProductTabBarCatalogActivity.class);
        ListView categories = catalog.findViewById(R.id.product_catalog_list_main_listview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));  // the catalogue loads 500 ms after it shows
        waitUntil("the test categories", () -> categories.getAdapter() != null && categories.getAdapter().getCount() > 0);

        // open categories until a leaf starts the test list
        int position = 0;
        // Positions are clicked in order; a click that starts nothing moves on to the next one,
        // and the assertion stops the loop once position reaches the adapter's count.
        while (shadowOf(catalog).peekNextStartedActivity() == null) {
            assertTrue("a leaf category", position < categories.getAdapter().getCount());
            categories.performItemClick(null, position++, 0);
            idleFor(100);
        }
        ProductColumnListActivity tests = next(catalog, ProductColumnListActivity.class);
        AlphabetListView alphabet = tests.findViewById(R.id.product_column_main_listview);
        // The rows live in the ListView inside the alphabet view, not in the alphabet view itself.
        ListView testList = alphabet.getmListView();
        waitUntil("the tests", () -> testList.getAdapter() != null && testList.getAdapter().getCount() > 0);
        // Header rows come first in a ListView's positions, so the header count is the position of
        // the first test.
        testList.performItemClick(null, testList.getHeaderViewsCount(), 0);

        ColumnDetailActivity detail = next(tests, ColumnDetailActivity.class);
        ListView fields = detail.findViewById(R.id.column_detail_list_main_listview);
        waitUntil("the test's fields", () -> fields.getAdapter() != null && fields.getAdapter().getCount() > 0);
        assertTrue(detail.getTitle().length() > 0);  // the test's name
        // The row is found by its title and rendered through the adapter to read its content text.
        TextView range = fields.getAdapter().getView(row(fields, "参考范围"), null, fields).findViewById(R.id.product_detail_list_item_content);
        assertEquals("各项指标均在参考范围内。", range.getText().toString());
    }

    @Test
    public void aTestsSpecimenFieldOpensItsPage() throws Exception {
        MainTabActivity main = homeWithTheProductDb();
        ProductColumnVO test = new ProductColumnVO(3, 1, null, null);  // as the test list opens test 1
        test.setSource("检验列表页");
        IntentUtil.goDetail(main, test);
        ColumnDetailActivity detail = next(main, ColumnDetailActivity.class);
        ListView fields = detail.findViewById(R.id.column_detail_list_main_listview);
        waitUntil("the test's fields", () -> fields.getAdapter() != null && fields.getAdapter().getCount() > 0);

        // 样本采集 links a preset page of the app's data folder (encrypted HTML; the preset data that fills
        // that folder is not in the tree, so the test puts the page there)
        int row = row(fields, "样本采集");
        String link = ((ColumnDetailVO) fields.getAdapter().getItem(row)).getContent();  // /download/3/specimen/1.html
        // For example, "/download/3/specimen/1.html" becomes "3/specimen/1.html" under the data
        // path.
        page = new File(FileConstants.ROOT_APP_ASSETS_DATA_PATH + link.replaceFirst("/download/", ""));
        page.getParentFile().mkdirs();
        // The page is stored encrypted with the lower-case MD5 hex of WebPageDataUtil.AES_KEY; the
        // plain text has to come out of the load for the test to pass.
        Files.write(page.toPath(), AES_ForAndroid.encrypt("<html><body>采集静脉血2ml</body></html>".getBytes(StandardCharsets.UTF_8),
                Md5Encrypt.md5(WebPageDataUtil.AES_KEY).toLowerCase()));
        fields.getAdapter().getView(row, null, fields).performClick();
        ColumnFieldWebActivity field = next(detail, ColumnFieldWebActivity.class);
        WebView web = field.findViewById(R.id.column_field_web_main_webview);
        // The field page is loaded with loadDataWithBaseURL, so the HTML is read from that record
        // rather than from a URL.
        waitUntil("the field's page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertNotNull(shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("采集静脉血2ml"));
    }

    @Test
    public void aPagesImagesPointAtTheirFiles() throws Exception {
        String base = FileConstants.ROOT_APP_ASSETS_DATA_PATH;
        // Expected: "Pub/img/a.png" resolves under the product folder "3/" without canonicalizing,
        // "b.png" resolves under the page's own folder as a canonical path, and each repeat of the
        // same src is rewritten too.
        String html = new WebPageDataUtil().FilterHtmlContent(base, base + "3/specimen/1.html", 3,
                "<img src=\"Pub/img/a.png\"><img src=\"b.png\"><img src=\"b.png\">", -100);
        String b = "file:///" + new File(base + "3/specimen/b.png").getCanonicalPath();
        assertEquals("<img src=\"file:///" + base + "3/Pub/img/a.png\"><img src=\"" + b + "\"><img src=\"" + b + "\">", html);
    }

    @Test
    public void aTestsContentIsFoundByItsWholeId() throws Exception {
        page = new File(FileConstants.ROOT_APP_ASSETS_DATA_PATH + "3/content.json");
        page.getParentFile().mkdirs();
        // Two lines with ids 123 and 12; asking for 12 must return only the second line, without
        // its newline, and not the first one whose id merely starts with 12.
        Files.write(page.toPath(), "{\"itemID\":123,\"content\":\"尿常规\"}\n{\"itemID\":12,\"content\":\"血常规\"}\n".getBytes(StandardCharsets.UTF_8));
        assertEquals("{\"itemID\":12,\"content\":\"血常规\"}", ProductColumnDetailUtil.getDrugOrTestColumnDetailWebHtmlData(page, 12));
    }

    @After
    public void removeThePage() {
        if (page != null) {
            page.delete();  // the data folder is shared by the JVM's tests (its path is fixed at class load)
        }
    }

    /** The position of the field whose title is title. */
    private static int row(ListView fields, String title) {
        // Scans from position 0 and returns the first field whose title equals the given one.
        int row = 0;
        while (!title.equals(((ColumnDetailVO) fields.getAdapter().getItem(row)).getTitle())) {
            row++;
        }
        return row;
    }

    /** The home, on a device with free space: it copies the bundled product DB out of its zip. */
    private static MainTabActivity homeWithTheProductDb() {
        // Registering free space on the data directory lets the copy succeed where the default
        // stats would give DB_COPY_FAILED_NO_SPACE; the wait ends at DB_COPY_SUCCESS.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitUntil("the product db", () -> EpocketDB.getInstance().getDatabaseStatus() == EpocketDB.DB_COPY_SUCCESS);
        return main;
    }
}
