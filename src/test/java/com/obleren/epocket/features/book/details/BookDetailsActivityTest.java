/*
 * Drives the book detail screen under Robolectric against the test server, using the AppTest
 * helpers to log in, poll and follow the activities it starts. One test loads book 7 and checks
 * its title, the favourite request and the catalogue screen. It then expects the download bar, in
 * its buy state, to lead to the VIP page with the single-book purchase shown. The other test takes
 * the zero-priced book 1 through that same purchase button and waits for its local file. It then
 * reopens the detail and expects the bar to open the reader.
 */
package com.obleren.epocket.features.book.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;
import android.widget.TextView;

import com.Dordara.Book.BookDirActivity;
import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.galvirio.EpubDetailActivity;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.buy.vip.OpenVIPActivity;
import com.obleren.epocket.features.book.download.BookDownloadProgressBar;
import com.obleren.epocket.features.book.download.BookDownloadProgressBar.ProgressState;
import com.obleren.epocket.network.download.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Book detail: info, catalogue, favourite, the buy button; a free book once taken opens in the reader. */
public class BookDetailsActivityTest extends AppTest {

    @Test
    public void showsTheBookAndLeadsToItsPurchase() {
        logIn();
        BookDetailsActivity detail = Robolectric.buildActivity(BookDetailsActivity.class,
                BookDetailsActivity.getStartIntent(RuntimeEnvironment.getApplication(), "7", "图书首页")).setup().get();
        TextView name = detail.findViewById(R.id.tv_book_name);
        // The title is filled only after the detail response arrives, so it is polled rather than
        // read right after setup.
        waitUntil("the book's detail", () -> "神经病学（第8版）".equals(name.getText().toString()));

        detail.findViewById(R.id.tv_detail_fav).performClick();
        waitUntil("the favourite", () -> requested("POST", "/book/7/collection"));

        detail.findViewById(R.id.panel_show_book_catalog).performClick();
        next(detail, BookDirActivity.class);

        // not bought, not VIP: the bar offers the purchase, which the VIP page hosts (with the book)
        BookDownloadProgressBar bar = detail.findViewById(R.id.pb_book_download);
        assertEquals(ProgressState.BUY_BOOK, bar.getBookState());
        bar.performClick();
        OpenVIPActivity vip = next(detail, OpenVIPActivity.class);
        assertTrue(vip.findViewById(R.id.tv_buy_single_book).getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void aFreeBookTakenShowsReadAndOpensInTheReader() {
        // Wi-Fi is switched on and the download service bound first, because the purchase is
        // confirmed here only by the book's file appearing locally.
        DownloadService.onWifi();
        DownloadService.bind();
        logIn();
        BookDetailsActivity detail = open("1");  // 0元
        BookDownloadProgressBar bar = detail.findViewById(R.id.pb_book_download);
        // The bar reaches its buy state only after the detail has loaded, so the click waits for
        // it.
        waitUntil("the buy button", () -> bar.getBookState() == ProgressState.BUY_BOOK);
        bar.performClick();
        OpenVIPActivity vip = next(detail, OpenVIPActivity.class);
        vip.findViewById(R.id.tv_buy_single_book).performClick();  // 单独购买此书（0元）
        waitUntil("the book's file", () -> !TextUtils.isEmpty(BookUtil.getLocalBookPath(1)));

        // A new activity is built so the bar works out its state again, now with the book's file
        // on disk.
        BookDetailsActivity reopened = open("1");
        BookDownloadProgressBar read = reopened.findViewById(R.id.pb_book_download);
        waitUntil("阅读", () -> read.getBookState() == ProgressState.OPEN_BOOK);
        read.performClick();
        next(reopened, EpubDetailActivity.class);
    }

    private static BookDetailsActivity open(String bookId) {
        BookDetailsActivity detail = Robolectric.buildActivity(BookDetailsActivity.class,
                BookDetailsActivity.getStartIntent(RuntimeEnvironment.getApplication(), bookId, "图书首页")).setup().get();
        // Only the detail request is awaited here; each caller then polls for the bar state it
        // needs.
        waitUntil("the book's detail", () -> requested("GET", "/book/getBookDetail?bookID=" + bookId));
        return detail;
    }
}
