/*
 * Covers one article from start to end on the home tab: it logs in, opens the first featured
 * article in DetailActivity, and checks its title and group. It then adds the article to
 * favourites, downloads its first PDF to the path PDFUtility gives, and searches a word that opens
 * URLBrowerActivity on the translation page, which it also fetches. The second test shows two PDFs
 * in PDFUtility's list dialog on a bare Activity and checks that the back key leaves the dialog
 * open.
 */
package com.Drarorel.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;

import com.AlvaTor.Brower.URLBrowerActivity;
import com.Drarorel.LegacyTest;
import com.Drarorel.R;
import com.Drarorel.main.Literature;
import com.Drarorel.main.MainActivity;
import com.Drarorel.main.MediaAttach;
import com.Drarorel.myliterature.CollectDadaListUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** An article from the featured list: its content, favourite, PDF download, translate. */
public class DetailActivityTest extends LegacyTest {

    @Test
    public void articleShowsThenFavouritePdfAndTranslate() throws Exception {
        MainActivity main = openTab(0, MainActivity.class);
        // The login comes first, because the favourite and the PDF path both depend on the
        // logged-in user.
        legacyLogIn(main, "13800000011", "doctor123");
        View root = main.getWindow().getDecorView();
        waitUntil("the featured list", () -> rows(shown(root, R.id.featureliteraturelist_fragment_listview)) > 0);
        ListView featured = shown(root, R.id.featureliteraturelist_fragment_listview);
        // Position 0 is used on this list both to read the item and to click it, so no header
        // offset is applied here.
        Literature first = (Literature) featured.getItemAtPosition(0);
        featured.performItemClick(featured.getAdapter().getView(0, null, featured), 0, 0);

        DetailActivity detail = next(main, DetailActivity.class);
        View page = detail.getWindow().getDecorView();
        // The title is looked for anywhere in the page's decor view, so the wait does not depend
        // on which view shows it.
        waitUntil("the article", () -> showsText(page, first.getItemName()));
        assertTrue(showsText(page, first.getItemGroupName()));

        // Toasts are reset before each action so that an older toast cannot pass the wait that
        // follows.
        ShadowToast.reset();
        detail.findViewById(R.id.detail_main_collect_view).performClick();
        waitUntil("the favourite", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(detail.getString(R.string.favorite_success), ShadowToast.getTextOfLatestToast());
        // Besides the toast, the favourite must be stored where CollectDadaListUtil finds it for
        // this article.
        assertTrue(CollectDadaListUtil.getInstance().isContainLiterature(detail, first));

        // a mounted SD card with free space (Robolectric's defaults: removed, 0 bytes)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The same 100000 is given for block count, free blocks and available blocks on the
        // external storage directory, so any space check sees room for the download.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Button pdf = detail.findViewById(R.id.detailcontent_main_pdf_btn);
        int userId = UserInfoShareprefrence.getInstance(detail).getUserId();
        // The expected file is built from the user id and the first attachment's id, the same
        // inputs the app gets, so the test checks the exact path the download writes.
        File file = new File(PDFUtility.getInstance().getCurrentPdfFilePath(detail, userId, first.getAttachList().get(0).getId()));
        ShadowToast.reset();
        pdf.performClick();
        // The wait ends on either the file or a toast; the assertion after it then reports the
        // toast's text if no file was written.
        waitUntil("the PDF download", () -> file.exists() || ShadowToast.getTextOfLatestToast() != null);
        // A file that exists but is empty also fails here, since its length must be above 0.
        assertTrue("no PDF: " + ShadowToast.getTextOfLatestToast(), file.length() > 0);

        // translate: the bar opens, a word is searched, the in-app browser shows the server's translation
        while (shadowOf(detail).getNextStartedActivity() != null) {
        }
        // Activities started earlier have been drained above, so next() below gets the browser
        // rather than an older start.
        detail.findViewById(R.id.detail_main_translate_view).performClick();
        AutoCompleteTextView word = shown(page, R.id.detail_main_translate_search_edit);
        word.setText("heart");
        // The search is sent through the editor action, as the keyboard's search key sends it, and
        // not by a button.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search part hides once the word is sent.
        assertEquals(View.GONE, detail.findViewById(R.id.detail_main_translate_search_part).getVisibility());
        URLBrowerActivity browser = next(detail, URLBrowerActivity.class);
        String url = browser.getIntent().getStringExtra("url");
        // The word is put in the key query parameter; the user id follows the '#', so it is not
        // part of the request sent to the server.
        assertTrue(url, url.startsWith("http://wireless.translate-host.example/Translate/t?key=heart#userId="));
        // The fragment is cut off at '#' before fetching, and the page returned must contain the
        // translation of "heart".
        try (InputStream in = new URL(url.substring(0, url.indexOf('#'))).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("心脏"));
        }
    }

    /** An article with several PDFs lists them in a dialog the back key does not close. */
    @Test
    public void pdfListDialogStaysOnBack() {
        // A bare Activity is enough as the host, because the dialog only needs a window to show
        // in.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<MediaAttach> pdfs = new ArrayList<>();
        // Two attachments with ids 1 and 2 make up the several-PDF case that opens the list
        // dialog.
        for (int id = 1; id <= 2; id++) {
            MediaAttach pdf = new MediaAttach();
            pdf.setId(id);
            pdfs.add(pdf);
        }
        // The callback does nothing, since only the dialog's showing state is checked.
        PDFUtility.getInstance().MorePdfListDialogShow(screen, pdfs, (button, attach, state) -> { });
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list.isShowing());
        // The dialog is still showing after back, so back alone cannot close it.
        list.onBackPressed();
        assertTrue(list.isShowing());
    }
}
