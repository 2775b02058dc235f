/*
 * Robolectric tests of the literature detail screen against the test backend. Each test opens an
 * article through open(), which waits for the journal text, and then drives taps, reflection or
 * raw touch events. Checks are made on requests recorded by AppTest's requested(), on started
 * intents and on shown pop-ups. Login state matters: favourite and full text only send requests
 * after logIn(). The waitUntil and idleFor calls let the screen's asynchronous work finish before
 * anything is asserted.
 */
package com.Dordara.literature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spannable;
import android.view.MotionEvent;
import android.widget.TextView;

import com.Dordara.more.FeedBackActivity;
import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.artifex.mupdfdemo.MuPDFActivity;
import com.obleren.epocket.features.keywords.KeyWordSearchActivity;
import com.obleren.epocket.features.literature.LiteratureUtils;
import com.obleren.epocket.network.download.DownloadService;
import com.obleren.epocket.widget.EPocketHtmlView;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Literature detail: abstract, source, favourite (login required), word translation, keyword tags, the
 * full text (login required, downloaded then read), the original site, share and correction.
 */
public class LiteratureDetailActivityTest extends AppTest {

    /**
     * Shows the source line, then checks that favouriting sends nothing for a guest, adds after
     * login, and removes on a second tap.
     */
    @Test
    public void showsTheArticleAndFavouritesItOnlyWhenLoggedIn() {
        LiteratureDetailActivity detail = open(20003);
        assertTrue(requested("GET", "/literature/20003"));
        assertTrue(((TextView) detail.findViewById(R.id.literature_detail_source)).getText().toString().startsWith("索引："));

        TextView fav = detail.findViewById(R.id.tv_detail_fav);
        fav.performClick();  // a guest gets the login prompt only
        // This gives a stray request time to appear before its absence is asserted.
        idleFor(300);
        assertFalse(requested("POST", "/literature/addLiteratureCollectRecord/20003"));

        logIn();
        fav.performClick();
        waitUntil("the favourite", () -> requested("POST", "/literature/addLiteratureCollectRecord/20003"));
        waitUntil("the favourite shown", () -> favouriteShown(fav));  // else the second tap adds again
        fav.performClick();
        waitUntil("the removal", () -> requested("POST", "/literature/deleteLiteratureCollectRecord/20003"));
    }

    /**
     * Checks that a clicked abstract word is translated in a pop-up and that a keyword tag opens
     * that keyword's search screen.
     */
    @Test
    public void aClickedWordOfTheAbstractIsTranslatedAndATagOpensItsKeyword() throws ReflectiveOperationException {
        LiteratureDetailActivity detail = open(20001);
        // the abstract view hands a clicked word to the screen's callback
        Field callback = EPocketHtmlView.class.getDeclaredField("clickWordCallback");
        callback.setAccessible(true);
        EPocketHtmlView.ClickWordCallback onWord = (EPocketHtmlView.ClickWordCallback)
                callback.get(detail.findViewById(R.id.literature_detail_content));
        long now = SystemClock.uptimeMillis();
        // Sends the word with an ACTION_UP event at (200, 400) plus two further coordinates (380,
        // 420) to place the translation pop-up.
        onWord.onClick("heart", MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 400, 0), 380, 420);

        waitUntil("the translation", () -> detail.translatePopupWindow.isShowing());
        assertTrue(requested("GET", "/translate", "content=heart"));
        TextView explains = detail.translatePopupWindow.getContentView().findViewById(R.id.explains);
        assertTrue(explains.getText().toString().contains("心脏"));

        find(detail.findViewById(R.id.key_word_layout), "糖尿病").performClick();
        assertEquals("糖尿病", ((TextView) next(detail, KeyWordSearchActivity.class).findViewById(R.id.common_title_bar_text_view)).getText().toString());
    }

    /**
     * Checks that a tap on the paragraph's final word, with no punctuation after it, still sends
     * that word for translation.
     */
    @Test
    public void aTappedWordAtTheEndOfAParagraphIsTranslated() {
        LiteratureDetailActivity detail = open(20001);
        // the source sentence ends with "fraction", no stop after it
        waitUntil("the source", () -> findContaining(detail.findViewById(R.id.literature_detail_content), "ejection fraction") != null);
        TextView source = findContaining(detail.findViewById(R.id.literature_detail_content), "ejection fraction");
        Layout layout = source.getLayout();
        // The touch target is the last character. For a text of 120 chars, last is 119: x is the
        // left padding plus that char's start plus 1, and y is the top padding plus the top of its
        // line plus 1, so the point falls inside the final letter.
        int last = source.length() - 1;
        float x = source.getTotalPaddingLeft() + layout.getPrimaryHorizontal(last) + 1;
        float y = source.getTotalPaddingTop() + layout.getLineTop(layout.getLineForOffset(last)) + 1;
        long now = SystemClock.uptimeMillis();
        // The event goes straight to the view's movement method, which does the word lookup;
        // performClick would give no coordinates.
        source.getMovementMethod().onTouchEvent(source, (Spannable) source.getText(), MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        waitUntil("the translation", () -> requested("GET", "/translate", "content=fraction"));
    }

    /**
     * Same word tap as the test above, but run after an earlier detail screen has been destroyed,
     * to check that the newer screen still handles word taps.
     */
    @Test
    public void wordTapsStillWorkAfterAnEarlierArticleScreenCloses() {
        ActivityController<LiteratureDetailActivity> earlier = Robolectric.buildActivity(LiteratureDetailActivity.class,
                LiteratureDetailActivity.getStartIntent(RuntimeEnvironment.getApplication(), 20002, "首页")).setup();
        LiteratureDetailActivity detail = open(20001);
        // The earlier screen is destroyed only after the newer one exists, so the newer screen
        // outlives it.
        earlier.pause().stop().destroy();  // the screen below goes away, e.g. reclaimed by the system
        waitUntil("the source", () -> findContaining(detail.findViewById(R.id.literature_detail_content), "ejection fraction") != null);
        TextView source = findContaining(detail.findViewById(R.id.literature_detail_content), "ejection fraction");
        Layout layout = source.getLayout();
        int last = source.length() - 1;
        float x = source.getTotalPaddingLeft() + layout.getPrimaryHorizontal(last) + 1;
        float y = source.getTotalPaddingTop() + layout.getLineTop(layout.getLineForOffset(last)) + 1;
        long now = SystemClock.uptimeMillis();
        source.getMovementMethod().onTouchEvent(source, (Spannable) source.getText(), MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        waitUntil("the translation", () -> requested("GET", "/translate", "content=fraction"));
    }

    @Test
    public void fullTextNeedsLoginThenIsDownloadedAndOpensInTheReader() {
        // Mounted storage, a Wi-Fi state and a bound service must all be set before the download
        // starts; deleting the PDF first forces a real download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadService.onWifi();
        DownloadService.bind();
        String pdf = LiteratureUtils.getLocalPDFPath(20004);
        new File(pdf).delete();
        LiteratureDetailActivity detail = open(20004);
        TextView button = detail.findViewById(R.id.tv_button);
        assertTrue(button.isShown());
        button.performClick();  // a guest gets the login prompt only
        // Waits long enough that a download request, if one were sent, would have been recorded.
        idleFor(200);
        assertFalse(requested("GET", "/files/literature/20004.pdf"));

        logIn();
        button.performClick();
        // The reader starts only after the download finishes, so the test polls for it.
        waitUntil("the reader", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent reader = shadowOf(detail).getNextStartedActivity();
        assertEquals(MuPDFActivity.class.getName(), reader.getComponent().getClassName());
        // The reader's data is the local PDF path, the same one getLocalPDFPath gives.
        assertEquals(pdf, reader.getData().toString());
        assertTrue(requested("GET", "/files/literature/20004.pdf"));
        assertTrue(new File(pdf).length() > 0);
    }

    @Test
    public void moreMenuOpensTheOriginalSiteAndCorrectionAndTheArticleIsShared() {
        LiteratureDetailActivity detail = open(20002);
        // Logs in before the menu is used, so both the original link and the correction run as a
        // user.
        logIn();
        // more → original link: the notice dialog, then the system browser on the article's link
        shadowOf(detail).clickMenuItem(R.id.action_more);
        assertTrue(detail.popupWindow.isShowing());
        detail.popupWindow.getContentView().findViewById(R.id.literature_pdf).performClick();
        // Lets the notice dialog show before its confirm button is tapped.
        idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.to_roger).performClick();
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://doi.example/10.1000/lit.20002", browser.getDataString());

        // more → correct: the feedback screen with the article named
        shadowOf(detail).clickMenuItem(R.id.action_more);
        detail.popupWindow.getContentView().findViewById(R.id.error).performClick();
        Intent feedback = shadowOf(detail).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), feedback.getComponent().getClassName());
        // The feedback text is the article title wrapped in the fixed correction wording.
        assertEquals("[文献]2型糖尿病患者强化降糖治疗与微血管并发症：长期随访研究有错误啦，请修改下吧。具体错误是：",
                feedback.getStringExtra("content"));

        // share: the platforms, then the article's share page
        detail.findViewById(R.id.tv_detail_share).performClick();
        AlertDialog platforms = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the platform list leads to a system chooser that wraps the send intent.
        shadowOf(platforms).clickOnItem(0);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text must hold the article's share page with its id and a share_ticket parameter.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT),
                send.getStringExtra(Intent.EXTRA_TEXT).contains("/epocketShare/view/literature.html?id=20002&share_ticket="));
    }

    /**
     * Opens article id from the home source and returns once the journal text is not empty; the
     * detail has then loaded.
     */
    private static LiteratureDetailActivity open(int id) {
        LiteratureDetailActivity detail = Robolectric.buildActivity(LiteratureDetailActivity.class,
                LiteratureDetailActivity.getStartIntent(RuntimeEnvironment.getApplication(), id, "首页")).setup().get();
        TextView journal = detail.findViewById(R.id.literature_detail_journal);
        waitUntil("the detail", () -> journal.getText().length() > 0);
        return detail;
    }
}
