package com.Drarorel.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.Drarorel.LegacyTest;
import com.Drarorel.R;
import com.Drarorel.main.Literature;
import com.Drarorel.main.MainActivity;
import com.Drarorel.myliterature.CollectDadaListUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** L12-2 an article from the featured list: its content, favourite, PDF download. */
public class DetailActivityTest extends LegacyTest {

    @Test
    public void articleShowsThenFavouriteAndPdf() {
        MainActivity main = openTab(0, MainActivity.class);
        legacyLogIn(main, "13800000011", "doctor123");
        View root = main.getWindow().getDecorView();
        waitUntil("the featured list", () -> rows(shown(root, R.id.featureliteraturelist_fragment_listview)) > 0);
        ListView featured = shown(root, R.id.featureliteraturelist_fragment_listview);
        Literature first = (Literature) featured.getItemAtPosition(0);
        featured.performItemClick(featured.getAdapter().getView(0, null, featured), 0, 0);

        DetailActivity detail = next(main, DetailActivity.class);
        View page = detail.getWindow().getDecorView();
        waitUntil("the article", () -> showsText(page, first.getItemName()));
        assertTrue(showsText(page, first.getItemGroupName()));

        ShadowToast.reset();
        detail.findViewById(R.id.detail_main_collect_view).performClick();
        waitUntil("the favourite", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(detail.getString(R.string.favorite_success), ShadowToast.getTextOfLatestToast());
        assertTrue(CollectDadaListUtil.getInstance().isContainLiterature(detail, first));

        // a mounted SD card with free space (Robolectric's defaults: removed, 0 bytes)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Button pdf = detail.findViewById(R.id.detailcontent_main_pdf_btn);
        int userId = UserInfoShareprefrence.getInstance(detail).getUserId();
        File file = new File(PDFUtility.getInstance().getCurrentPdfFilePath(detail, userId, first.getAttachList().get(0).getId()));
        ShadowToast.reset();
        pdf.performClick();
        waitUntil("the PDF download", () -> file.exists() || ShadowToast.getTextOfLatestToast() != null);
        assertTrue("no PDF: " + ShadowToast.getTextOfLatestToast(), file.length() > 0);
    }
}
