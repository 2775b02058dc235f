/*
 * Reaches the top lists through the right action of the store's hot-read header, then checks the
 * hot list and its VIP banner. The first book must be the expected best seller, after a request
 * made with categoryId=101. The banner text is matched, and the test then climbs to the view
 * holding the click listener and follows it to the VIP page. firstBook skips rows that are not
 * data items.
 */
package com.obleren.epocket.features.book.top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.features.book.BookIntroduceBean;
import com.obleren.epocket.features.book.buy.vip.OpenVIPActivity;
import com.obleren.epocket.features.book.recommendation.BookRecommendationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Top lists with the VIP banner, opened from the book store's hot-read "more". */
public class BookTopActivityTest extends AppTest {

    @Test
    public void hotTopListsBySalesAndItsVipBannerOpensTheVipPage() {
        BookRecommendationActivity store = Robolectric.buildActivity(BookRecommendationActivity.class).setup().get();
        ViewGroup hot = store.findViewById(R.id.hot_read_books_container);
        waitUntil("the store", () -> hot.getChildCount() > 0);
        store.findViewById(R.id.department_hot_header).findViewById(R.id.right_action).performClick();
        BookTopActivity top = next(store, BookTopActivity.class);

        ListView list = top.findViewById(R.id.book_top_list_view);
        waitUntil("the hot list", () -> firstBook(list) != null);
        assertTrue(requested("GET", "/book/top/hot", "categoryId=101"));
        assertEquals("内科学（第9版）", firstBook(list).getCnTitle());  // best seller of 心血管内科

        // findViewById returns null until the banner is added, so its presence is polled.
        waitUntil("the VIP banner", () -> top.findViewById(R.id.tips_desc) != null);
        assertEquals("开通畅读VIP，VIP图书免费读", ((TextView) top.findViewById(R.id.tips_desc)).getText().toString());
        View banner = (View) top.findViewById(R.id.tips_desc).getParent();
        // The listener sits on an ancestor of the text, so parents are walked up until one has a
        // click listener.
        while (!banner.hasOnClickListeners()) {
            banner = (View) banner.getParent();
        }
        banner.performClick();
        next(top, OpenVIPActivity.class);
    }

    /**
     * Returns null while the adapter is unset or holds no CommonDataItem, which lets it serve as
     * the wait condition for the hot list; the item's tag is taken as the book.
     */
    private static BookIntroduceBean firstBook(ListView list) {
        if (list.getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof CommonDataItem) {
                return (BookIntroduceBean) ((CommonDataItem) row).getTag();
            }
        }
        return null;
    }
}
