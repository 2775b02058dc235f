/*
 * Tests the EPUB reader in two ways: on books downloaded and opened from the shelf, and directly
 * on the loader's chapter search with hand-built pages. open sets the download service to Wi-Fi,
 * binds it and logs in before the shelf exists. It then downloads the book by id and waits for its
 * local path before opening it as the shelf does, so every reader test depends on that order.
 * page, element and tap find a laid-out page with a footnote mark, pick an element by type and
 * touch it where it is drawn, and the started intents are checked afterwards. The last reader test
 * writes a fake book file and checks the reader's tip to delete it across a recreation.
 */
package com.galvirio;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.Dordara.ProductDetail.ImageShowActivity;
import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.galvirio.entity.EpubBook;
import com.galvirio.entity.ImageElement;
import com.galvirio.entity.LinkTextElement;
import com.galvirio.entity.PageDetail;
import com.galvirio.entity.PageElement;
import com.galvirio.entity.ReMarkElement;
import com.galvirio.entity.SearchResult;
import com.galvirio.entity.TextElement;
import com.galvirio.tool.EpubLoader;
import com.galvirio.tool.EpubUtils;
import com.galvirio.view.EpubPageView;
import com.galvirio.view.PopoverView;
import com.obleren.base.utils.ScreenUtil;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.mybook.MyBookActivity;
import com.obleren.epocket.network.download.DownloadService;
import com.obleren.epocket.widget.dialog.EPocketTipsDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The EPUB reader on a book the server builds: pages, catalogue, search, notes, images, links. */
public class EpubDetailActivityTest extends AppTest {

    @Test
    public void readsTheBooksPagesCatalogueAndFindsAWord() {
        EpubDetailActivity reader = open(1, "心血管病诊疗手册");  // free
        TextView chapter = reader.findViewById(R.id.tv_chapter_name);
        TextView pageNo = reader.findViewById(R.id.tv_page_index);
        // The chapter name is only read after both labels have text.
        waitUntil("the first page", () -> chapter.getText().length() > 0 && pageNo.getText().length() > 0);
        // The chapter text is also the assertion message, so a failure shows what was found.
        assertTrue(chapter.getText().toString(), chapter.getText().toString().contains("高血压"));

        reader.mEpubClickListener.onPageCenterClick(null);  // a tap in the page's middle opens the menu
        // The catalogue icon belongs to the menu that the previous call opened, and next checks
        // that the click starts the catalogue activity.
        reader.findViewById(R.id.iv_epub_catalog).performClick();
        next(reader, EpubDirActivity.class);

        // The menu is opened again before the search panel is reached through it.
        reader.mEpubClickListener.onPageCenterClick(null);
        reader.findViewById(R.id.panel_search).performClick();
        EditText input = reader.findViewById(R.id.et_search_content);
        input.setText("冠状动脉");
        // onEditorAction with the search action runs the search the way the keyboard's search key
        // would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = reader.findViewById(R.id.ePub_search_view).findViewById(R.id.listView);
        // More rows than header and footer views together means at least one real result.
        waitUntil("the search results", () -> results.getAdapter() != null
                && results.getAdapter().getCount() > results.getHeaderViewsCount() + results.getFooterViewsCount());

        // the last result's page is shown; leaving the reader there keeps that page as the place read
        waitUntil("the whole book", () -> pageNo.getText().toString().contains("/"));
        // The adapter's count includes header and footer rows, so count minus footers minus one is
        // the last real result.
        results.performItemClick(null, results.getAdapter().getCount() - results.getFooterViewsCount() - 1, 0);
        // The label reads current/total, so a label of 12/340 gives 12.
        int shown = Integer.parseInt(pageNo.getText().toString().split("/")[0]);
        getInstrumentation().callActivityOnPause(reader);
        // The shown page number starts at 1 while lastReadIndex starts at 0, so page 12 on screen
        // must be stored as 11 once the pause saves it.
        assertEquals(shown - 1, EpubUtils.getEPubLocalInfo("1").lastReadIndex);
    }

    @Test
    public void footnoteShowsInAPopoverImageAndLinkOpen() {
        EpubDetailActivity reader = open(6, "急诊医学速查");  // free; its first chapter has a note, an image and a link
        ViewGroup pager = reader.findViewById(R.id.viewpager);
        // page returns only a laid-out page that holds a footnote mark, so the wait is for that
        // page, not just for any first child.
        waitUntil("the first page", () -> page(pager) != null);
        EpubPageView page = page(pager);
        // The page is drawn once onto an offscreen bitmap of its own size before any of its
        // elements is tapped.
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));

        tap(page, ReMarkElement.class);
        // The footnote's popover is searched for anywhere under the root view, and its own page
        // view holds the note.
        PopoverView popover = find(reader.findViewById(R.id.rootview), PopoverView.class);
        EpubPageView note = find(popover, EpubPageView.class);
        // text joins only the TextElement contents, so the check sees the note's words and nothing
        // from images or links.
        assertTrue(text(note).contains("30:2"));

        tap(page, ImageElement.class);
        // getNextStartedActivity consumes the intent, so the link check below gets the next one.
        Intent image = shadowOf(reader).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), image.getComponent().getClassName());
        assertTrue(image.getStringExtra("imageUrl"), image.getStringExtra("imageUrl").endsWith("/OPS/images/cpr.png"));

        tap(page, LinkTextElement.class);
        Intent link = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.example.com/cpr", link.getDataString());
    }

    @Test
    public void findsAWordWithABracket() {
        TextElement text = new TextElement();
        text.setContent("收缩压≥140mmHg(或更高)");
        PageDetail page = new PageDetail();
        page.addElement(text);
        EpubBook.ChapterEntity chapter = new EpubBook.ChapterEntity();
        chapter.pageDetailList = Collections.singletonList(page);
        // The loader is built with null and empty arguments; only searchFromChapter on the
        // hand-built chapter is exercised.
        List<SearchResult> results = new EpubLoader(null, "", "").searchFromChapter("(或", chapter, 0);
        assertEquals(1, results.size());
        // The match is wrapped in a font tag, so the bracketed word must sit inside the tag and be
        // followed by the rest of the text.
        assertTrue(results.get(0).getContent(), results.get(0).getContent().contains(">(或</font>更高)"));
    }

    @Test
    public void findsAWordAcrossTwoTextsAndKeepsTheWholePage() {
        TextElement first = new TextElement();
        first.setContent("原发性高");
        TextElement second = new TextElement();
        second.setContent("血压的诊断");
        PageDetail page = new PageDetail();
        page.addElement(first);
        page.addElement(second);
        EpubBook.ChapterEntity chapter = new EpubBook.ChapterEntity();
        chapter.pageDetailList = Collections.singletonList(page);
        // Neither text element holds the whole word, so the single result shows that the match
        // spans both of them.
        List<SearchResult> results = new EpubLoader(null, "", "").searchFromChapter("高血压", chapter, 0);
        assertEquals(1, results.size());
        List<PageElement> shown = results.get(0).getPageDetail().getContentList();
        // The result keeps both elements of the page, not only the one where the match starts.
        assertEquals(2, shown.size());
        assertEquals("血压的诊断", ((TextElement) shown.get(1)).getContent());
    }

    /** A damaged book file: the reader's tip to delete it shows its text again after the reader is recreated. */
    @Test
    public void damagedBookTipSurvivesRecreation() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage is set as mounted and given free blocks before the reader is started on
        // a file there.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        File file = new File(Environment.getExternalStorageDirectory(), "9/9.epub");
        file.getParentFile().mkdirs();
        // The file holds plain text instead of an EPUB archive, which makes it the damaged book.
        Files.write(file.toPath(), "not an epub".getBytes(StandardCharsets.UTF_8));
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent is built as the shelf would build it: the file's path, a folder beside it,
        // the id and the book item type.
        Intent intent = EpubDetailActivity.getStartIntent(shelf, file.getPath(), file.getParent() + "/9", "9", "损坏的书",
                EpubDetailActivity.EXTRA_ITEM_TYPE_BOOK);
        ActivityController<EpubDetailActivity> reader = Robolectric.buildActivity(EpubDetailActivity.class, intent).setup();
        // Exactly one tip must be present before the recreation.
        waitUntil("the damaged-book tip", () -> tips(reader.get()).size() == 1);

        reader.recreate();
        // After the recreation the wait needs both a tip fragment and its view, because the text
        // is read from that view.
        waitUntil("the tip again", () -> !tips(reader.get()).isEmpty() && tips(reader.get()).get(0).getView() != null);
        // The extra idle gives a second tip time to appear, so the single-tip check below would
        // catch a duplicate.
        idleFor(500);
        List<EPocketTipsDialog> shown = tips(reader.get());
        assertEquals(1, shown.size());
        TextView text = shown.get(0).getView().findViewById(R.id.tips_content_tv);
        assertEquals(reader.get().getString(R.string.failed_tips_book_broken), text.getText().toString());
        shown.get(0).getView().findViewById(R.id.dialog_cancel_tv).performClick();
        // Cancelling the tip must finish the reader.
        assertTrue(reader.get().isFinishing());
    }

    private static List<EPocketTipsDialog> tips(EpubDetailActivity reader) {
        // Idling the main looper first runs pending posted work, so tips shown so far are in the
        // fragment list.
        shadowOf(Looper.getMainLooper()).idle();
        List<EPocketTipsDialog> tips = new ArrayList<>();
        for (Object f : reader.getSupportFragmentManager().getFragments()) {
            if (f instanceof EPocketTipsDialog) {
                tips.add((EPocketTipsDialog) f);
            }
        }
        return tips;
    }

    /** Downloads the book from the shelf and opens it as the shelf does. */
    private static EpubDetailActivity open(int id, String title) {
        // Wi-Fi and the bound service are set up, and the user logged in, before the shelf is
        // created and asked to download.
        DownloadService.onWifi();
        DownloadService.bind();
        logIn();
        MyBookActivity shelf = Robolectric.buildActivity(MyBookActivity.class).setup().get();
        BookDetailInfo book = new BookDetailInfo();
        book.setId(id);
        book.setCnTitle(title);
        BookUtil.downloadBook(shelf, book);
        // A non-empty local path is taken as the sign that the download has finished.
        waitUntil("the book's file", () -> !TextUtils.isEmpty(BookUtil.getLocalBookPath(id)));
        BookUtil.openBook(shelf, book);
        return next(shelf, EpubDetailActivity.class);
    }

    /** The shown page view holding a footnote mark, or null. */
    private static EpubPageView page(ViewGroup pager) {
        // Children are checked in pager order, and the first one whose page view has content and a
        // footnote mark is returned.
        for (int i = 0; i < pager.getChildCount(); i++) {
            EpubPageView page = pager.getChildAt(i).findViewById(R.id.pageview);
            if (page.getContentPage() != null && element(page, ReMarkElement.class) != null) {
                return page;
            }
        }
        return null;
    }

    /**
     * Elements are checked in list order, so the first one of the given type is returned, or null
     * if there is none.
     */
    private static PageElement element(EpubPageView page, Class<? extends PageElement> type) {
        for (PageElement e : page.getContentPage().getContentList()) {
            if (type.isInstance(e)) {
                return e;
            }
        }
        return null;
    }

    /** A finger's tap on the drawn element (the page draws 10dp below its elements' coordinates). */
    private static void tap(EpubPageView page, Class<? extends PageElement> type) {
        PageElement e = element(page, type);
        float x = e.getX() + 2;
        // An element with a bottom y is tapped at its vertical middle, others at their top, and
        // then moved down by 10dp; with y 100, bottom 140 and 10dp as 10 pixels, the tap lands at
        // 130.
        float y = (e.getBottomY() > 0 ? (e.getY() + e.getBottomY()) / 2 : e.getY()) + ScreenUtil.dip2px(page.getContext(), 10);
        long t = SystemClock.uptimeMillis();
        // Down and up share one point and are 50 ms apart; the looper is idled afterwards so
        // whatever the tap posted has run before the caller checks it.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(EpubPageView page) {
        // Only TextElement contents are joined, in page order, with nothing between them.
        StringBuilder b = new StringBuilder();
        for (PageElement e : page.getContentPage().getContentList()) {
            if (e instanceof TextElement) {
                b.append(((TextElement) e).getContent());
            }
        }
        return b.toString();
    }
}
