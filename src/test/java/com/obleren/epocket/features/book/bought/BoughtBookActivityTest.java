/*
 * Drives the bought-books screen under Robolectric against the test server that AppTest exposes,
 * relying on its seed data, in which the test user has bought book 4. Each test logs in and builds
 * the screen, either through the store and the shelf or directly. It then waits until book 4's row
 * appears, changes server data or sends an event, broadcast or page request, and checks how the
 * list responds. rowOf, shared by all four tests, maps a book id to its adapter position.
 */
package com.obleren.epocket.features.book.bought;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.galvirio.EpubDetailActivity;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.download.BookDownloadProgressBar;
import com.obleren.epocket.features.book.mybook.MyBookActivity;
import com.obleren.epocket.features.book.recommendation.BookRecommendationActivity;
import com.obleren.epocket.network.download.DownloadService;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.widget.lv.ListViewProgressBar;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** My books → bought books: the user's bought book downloads, opens in the reader, and offers a new version. */
public class BoughtBookActivityTest extends AppTest {

    @Test
    public void boughtBookDownloadsFromTheListAndOpens() {
        // Wi-Fi state and the bound download service are set up first because the row's download
        // bar later starts a real file download.
        DownloadService.onWifi();
        DownloadService.bind();
        logIn();
        // The shelf is kept as a local so that the third part of the test can open the bought list
        // from it a second time.
        BookRecommendationActivity store = Robolectric.buildActivity(BookRecommendationActivity.class).setup().get();
        store.findViewById(R.id.my_book_header).findViewById(R.id.right_action).performClick();
        MyBookActivity shelf = next(store, MyBookActivity.class);
        shelf.findViewById(R.id.layout_buy_book).performClick();
        BoughtBookActivity bought = next(shelf, BoughtBookActivity.class);

        ListView list = bought.findViewById(R.id.listView);
        // rowOf returns -1 both while the adapter is unset and while it lacks book 4, so this one
        // wait covers the request and the binding.
        waitUntil("the bought books", () -> rowOf(list, 4) >= 0);
        assertTrue(requested("PUT", "/book/iBuys"));
        int row = rowOf(list, 4);  // 临床药物手册, bought by the test user
        // The adapter can hold the row before layout creates its view, and getChildAt uses the
        // adapter position as a child index, which matches only while the list sits at its top.
        waitUntil("the row's view", () -> list.getChildCount() > row);
        list.getChildAt(row).findViewById(R.id.pb_book_download).performClick();
        waitUntil("the book's file", () -> !TextUtils.isEmpty(BookUtil.getLocalBookPath(4)));
        // The extra argument requires the file request to carry a deviceTicket parameter.
        assertTrue(requested("GET", "/v2/book/4/file", "deviceTicket="));

        View rowView = list.getChildAt(row);
        // The tap is simulated with the row's view, its position and the adapter's item id, as a
        // real touch would report them.
        list.performItemClick(rowView, row, list.getItemIdAtPosition(row));
        next(bought, EpubDetailActivity.class);

        // The version is raised after the download, so the local copy is now older than the
        // server's.
        server.store().table("books").update(4, Collections.singletonMap("ver", 3));  // a new version of book 4 is out
        shelf.findViewById(R.id.layout_buy_book).performClick();  // the list opened again checks the versions
        ListView reopened = next(shelf, BoughtBookActivity.class).findViewById(R.id.listView);
        // The reopened list belongs to a new activity instance, so its row and child view are
        // looked up and waited for afresh.
        waitUntil("the reopened list", () -> rowOf(reopened, 4) >= 0 && reopened.getChildCount() > rowOf(reopened, 4));
        BookDownloadProgressBar button = reopened.getChildAt(rowOf(reopened, 4)).findViewById(R.id.pb_book_download);
        assertEquals(BookDownloadProgressBar.ProgressState.UPDATE_BOOK, button.getBookState());
        assertEquals("更新", button.getText());
    }

    @Test
    public void aReloadWithNoBoughtBooksLeftEmptiesTheList() {
        logIn();
        BoughtBookActivity bought = Robolectric.buildActivity(BoughtBookActivity.class).setup().get();
        ListView list = bought.findViewById(R.id.listView);
        waitUntil("the bought books", () -> rowOf(list, 4) >= 0);
        // The predicate matches every row, so the user has no purchases left for page one to
        // return.
        server.store().table("book_purchases").removeWhere(p -> true);  // nothing is bought any more
        EventBus.getDefault().post(new BaseEvent<>("EVENT_DEL_BOOK"));  // a deleted book reloads page one
        // A negative result means the reloaded adapter no longer holds book 4.
        waitUntil("the emptied list", () -> rowOf(list, 4) < 0);
    }

    @Test
    public void aLogoutEmptiesTheListUnderTheLoginPrompt() {
        logIn();
        BoughtBookActivity bought = Robolectric.buildActivity(BoughtBookActivity.class).setup().get();
        ListView list = bought.findViewById(R.id.listView);
        waitUntil("the bought books", () -> rowOf(list, 4) >= 0);
        // The local logout alone changes no screen; the broadcast below is what the open list
        // reacts to.
        logOut();
        LocalBroadcastManager.getInstance(bought).sendBroadcast(new Intent("com.Aprocotforest.ACTION_LOGIN_OUT"));  // as the settings' logout does
        // The login button is found only once the prompt has been shown.
        waitUntil("the login prompt", () -> bought.findViewById(R.id.btn_login) != null);
        assertEquals(-1, rowOf(list, 4));
    }

    @Test
    public void aFailedNextPageShowsTheRetryFooter() {
        // Book ids cycle through 1 to 8 by i % 8, so they repeat (i = 9 gives book 2), while the
        // minutes run from 10 to 29 and keep every purchase time distinct.
        for (int i = 0; i < 20; i++) {  // 21 bought books: two pages of 20
            Map<String, Object> purchase = new HashMap<>();
            purchase.put("userId", 10001);
            purchase.put("bookId", 1 + i % 8);
            purchase.put("time", "2024-01-01 10:" + (10 + i) + ":00");
            server.store().table("book_purchases").insert(purchase);
        }
        logIn();
        BoughtBookActivity bought = Robolectric.buildActivity(BoughtBookActivity.class).setup().get();
        ListView list = bought.findViewById(R.id.listView);
        // More than 20 adapter items means the first page has arrived and the footer is counted
        // with it.
        waitUntil("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() > 20);
        server.sessions().closeUser(10001, null);  // the next page's request fails
        // The last adapter position is the footer, and a HeaderViewListAdapter hands back the
        // footer view itself, so the click and the later hint check act on the live footer.
        ListViewProgressBar footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
                .findViewById(R.id.app_comment_lv_footer);
        footer.performClick();  // load more
        // pageIndex=2 confirms that the failing request was the second page.
        waitUntil("the failed page", () -> requested("PUT", "/book/iBuys", "pageIndex=2"));
        waitUntil("the retry footer", () -> bought.getString(R.string.network_failed_notice).equals(footer.getHintText()));
    }

    /**
     * Gives the adapter position of the first row whose book has this id, or -1 when there is no
     * adapter or no match; only CommonDataItem rows are checked, and each one's tag must be a
     * BookDetailInfo.
     */
    private static int rowOf(ListView list, int bookId) {
        if (list.getAdapter() == null) {
            return -1;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof CommonDataItem && ((BookDetailInfo) ((CommonDataItem) row).getTag()).getId() == bookId) {
                return i;
            }
        }
        return -1;
    }
}
