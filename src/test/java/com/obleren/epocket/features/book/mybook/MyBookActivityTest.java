/*
 * Checks the My books shelf, feeding it downloads through BookUtil.downloadBook and changing
 * server state in the store. The first test clears the download history and downloads free books 1
 * and 6 at version 1, then raises book 6 to version 2 on the server. A new shelf must list both
 * books, show the update mark, open book 6 in the reader, and delete both files through long
 * click, select all and delete. The second test makes the user a VIP and downloads VIP book 2. It
 * then ends the membership and expects the expiry hint, with the click sent to the VIP page.
 */
package com.obleren.epocket.features.book.mybook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.galvirio.EpubDetailActivity;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.buy.vip.OpenVIPActivity;
import com.obleren.epocket.network.download.DownloadService;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.storage.db.DBHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My books shelf: downloaded books show (with the update mark of a new version), open, and are deleted together. */
public class MyBookActivityTest extends AppTest {

    @Test
    public void shelfShowsDownloadedBooksOpensOneAndDeletesAll() {
        DownloadService.onWifi();
        DownloadService.bind();
        logIn();
        DBHelper.getUserDatabase().delete("tb_download_history", null);  // a fresh install's shelf, not earlier tests' books
        // This first activity serves only as the context for downloadBook; the shelf under test is
        // a fresh one built after the downloads and the version change.
        MyBookActivity loader = Robolectric.buildActivity(MyBookActivity.class).setup().get();
        for (int id : new int[]{1, 6}) {  // the free books
            BookDetailInfo book = new BookDetailInfo();
            book.setId(id);
            book.setCnTitle("book " + id);
            book.setVer(1);  // the version the book's detail gives (the record keeps it)
            BookUtil.downloadBook(loader, book);
            // Both the file request and the local path are awaited inside the loop, so book 6
            // starts downloading only after book 1 is on disk.
            waitUntil("book " + id, () -> requested("GET", "/v2/book/" + id + "/file") && !TextUtils.isEmpty(BookUtil.getLocalBookPath(id)));
        }
        // After this the download record keeps version 1 while the server has 2, the difference
        // behind the update mark and the PUT /book/verChanges request checked below.
        server.store().table("books").update(6, Collections.singletonMap("ver", 2));  // a new version of book 6 is out

        MyBookActivity shelf = Robolectric.buildActivity(MyBookActivity.class).setup().get();
        RecyclerView list = shelf.findViewById(R.id.my_book_list);
        // position gives -1 until a book is in the adapter, so this waits for both rows.
        waitUntil("the shelf", () -> position(list, 1) >= 0 && position(list, 6) >= 0);
        waitUntil("the update mark", () -> shelf.findViewById(R.id.image_view_notice).getVisibility() == View.VISIBLE);
        assertTrue(requested("PUT", "/book/verChanges"));

        row(list, 6).findViewById(R.id.panel_book_view).performClick();
        next(shelf, EpubDetailActivity.class);

        // The long click puts the shelf into selection, where select all and delete then act.
        row(list, 6).findViewById(R.id.panel_book_view).performLongClick();
        shelf.findViewById(R.id.tv_select_all).performClick();  // all the shelf's books
        idleFor(100);  // ButterKnife takes the next click once the last one has run
        shelf.findViewById(R.id.panel_delete).performClick();
        waitUntil("the emptied shelf", () -> list.getAdapter().getItemCount() == 0);
        waitUntil("the deleted files", () -> TextUtils.isEmpty(BookUtil.getLocalBookPath(1)) && TextUtils.isEmpty(BookUtil.getLocalBookPath(6)));
    }

    @Test
    public void vipBookDownloadedAsVipIsLockedOnceTheVipHasExpired() {
        DownloadService.onWifi();
        DownloadService.bind();
        logIn();
        Map<String, Object> vip = new HashMap<>();  // the test user is a VIP (as after a paid VIP order)
        vip.put("userId", (long) UserRepository.getInstance().getUserId());
        // 86400000 ms is one day, so the membership is current while book 2 downloads.
        vip.put("expiresAt", System.currentTimeMillis() + 86400000L);
        server.store().table("vip_members").insert(vip);
        MyBookActivity loader = Robolectric.buildActivity(MyBookActivity.class).setup().get();
        BookDetailInfo book = new BookDetailInfo();
        book.setId(2);  // a VIP book
        book.setCnTitle("book 2");
        book.setChargeTypeVip();
        BookUtil.downloadBook(loader, book);
        waitUntil("the VIP book's file", () -> !TextUtils.isEmpty(BookUtil.getLocalBookPath(2)));

        // The expiry is moved a second into the past on the same map that was inserted, before the
        // new shelf is opened.
        vip.put("expiresAt", System.currentTimeMillis() - 1000);  // the membership has ended
        MyBookActivity shelf = Robolectric.buildActivity(MyBookActivity.class).setup().get();
        RecyclerView list = shelf.findViewById(R.id.my_book_list);
        waitUntil("the shelf", () -> position(list, 2) >= 0);
        assertTrue(requested("GET", "/expires"));
        View row = row(list, 2);
        assertEquals(View.VISIBLE, row.findViewById(R.id.vip_expire_hint).getVisibility());
        row.findViewById(R.id.panel_book_view).performClick();
        next(shelf, OpenVIPActivity.class);  // not the reader
    }

    /** The shown row of the book (scrolled to). */
    private static View row(RecyclerView list, int bookId) {
        // The list is scrolled and the looper run first, because findViewHolderForAdapterPosition
        // finds only rows that are laid out.
        list.scrollToPosition(position(list, bookId));
        idleFor(100);
        return list.findViewHolderForAdapterPosition(position(list, bookId)).itemView;
    }

    /**
     * Linear search by book id over the adapter's items, each cast to BookDetailInfo; it returns
     * -1 when the book is absent, which the waits above rely on.
     */
    private static int position(RecyclerView list, int bookId) {
        List<?> items = ((MultiTypeAdapter) list.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (((BookDetailInfo) items.get(i)).getId() == bookId) {
                return i;
            }
        }
        return -1;
    }
}
