package com.obleren.epocket.features.book.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.Dordara.Book.BookDirActivity;
import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.epocket.features.book.buy.vip.OpenVIPActivity;
import com.obleren.epocket.features.book.download.BookDownloadProgressBar;
import com.obleren.epocket.features.book.download.BookDownloadProgressBar.ProgressState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A06-4 book detail: info, catalogue, favourite, the buy button. */
public class BookDetailsActivityTest extends AppTest {

    @Test
    public void showsTheBookAndLeadsToItsPurchase() {
        logIn();
        BookDetailsActivity detail = Robolectric.buildActivity(BookDetailsActivity.class,
                BookDetailsActivity.getStartIntent(RuntimeEnvironment.getApplication(), "7", "图书首页")).setup().get();
        TextView name = detail.findViewById(R.id.tv_book_name);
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
}
