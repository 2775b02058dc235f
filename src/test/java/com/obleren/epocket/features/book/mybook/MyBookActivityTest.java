package com.obleren.epocket.features.book.mybook;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.galvirio.EpubDetailActivity;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.network.download.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A07-1 my books shelf: downloaded books show (with the update check), open, and are deleted together. */
public class MyBookActivityTest extends AppTest {

    @Test
    public void shelfShowsDownloadedBooksOpensOneAndDeletesAll() {
        DownloadService.onWifi();
        DownloadService.bind();
        logIn();
        MyBookActivity loader = Robolectric.buildActivity(MyBookActivity.class).setup().get();
        for (int id : new int[]{1, 6}) {  // the free books
            BookDetailInfo book = new BookDetailInfo();
            book.setId(id);
            book.setCnTitle("book " + id);
            BookUtil.downloadBook(loader, book);
            waitUntil("book " + id, () -> !TextUtils.isEmpty(BookUtil.getLocalBookPath(id)));
        }

        MyBookActivity shelf = Robolectric.buildActivity(MyBookActivity.class).setup().get();
        RecyclerView list = shelf.findViewById(R.id.my_book_list);
        waitUntil("the shelf", () -> list.getChildCount() >= 2);  // and what other tests downloaded
        waitUntil("the update check", () -> requested("PUT", "/book/verChanges"));

        list.getChildAt(0).findViewById(R.id.panel_book_view).performClick();
        next(shelf, EpubDetailActivity.class);

        list.getChildAt(0).findViewById(R.id.panel_book_view).performLongClick();
        shelf.findViewById(R.id.tv_select_all).performClick();  // both books
        idleFor(100);  // ButterKnife takes the next click once the last one has run
        shelf.findViewById(R.id.panel_delete).performClick();
        waitUntil("the emptied shelf", () -> list.getAdapter().getItemCount() == 0);
        waitUntil("the deleted files", () -> TextUtils.isEmpty(BookUtil.getLocalBookPath(1)) && TextUtils.isEmpty(BookUtil.getLocalBookPath(6)));
        assertTrue(requested("GET", "/v2/book/6/file"));
    }
}
