/*
 * Checks the home tab's literature feed against the test server. The first page of 20 loads,
 * scrolling to the footer fetches another, a book-style element binds its author, and tapping the
 * first element opens its literature and leaves a read record. A second test taps the inspection
 * entry and builds the screen named by the intent that entry started. The element helper uses
 * reflection to read the feed element each adapter item wraps.
 */
package com.obleren.epocket.features.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.Dordara.DBUtil.Bean.ProductBean;
import com.Dordara.ProductTabBarCatalog.ProductTabBarCatalogActivity;
import com.Dordara.literature.LiteratureDetailActivity;
import com.obleren.epocket.features.homepage.feed.flow.FeedElement;
import com.obleren.epocket.features.homepage.feed.flow.binder.LeftTextRightBookItem;
import com.obleren.epocket.repository.UserRecordRepository;

import org.junit.Test;
import org.robolectric.Robolectric;

import me.drakeet.multitype.MultiTypeAdapter;

/** The home tab: literature feed with paging, an item opens its literature, read marks; entries. */
public class MainFragmentTest extends AppTest {

    @Test
    public void feedPagesOpensLiteratureAndMarksItRead() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recycler_feed);
        MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
        // header + 20 elements + footer, then the next page as the footer shows
        waitUntil("the first page", () -> adapter.getItemCount() >= 22);
        // The last position is the footer; bringing it on screen is what asks for the next page.
        list.scrollToPosition(adapter.getItemCount() - 1);
        waitUntil("the next page", () -> adapter.getItemCount() > 22);
        // The query must carry the page size of 20.
        assertTrue(requested("GET", "/feed/literature", "count=20"));
        // each style has its binder: the book-style element (cover beside the text) shows too
        Object bookItem = adapter.getItems().stream().filter(i -> i instanceof LeftTextRightBookItem).findFirst().get();
        int book = adapter.getItems().indexOf(bookItem);
        list.scrollToPosition(book);
        // A view holder exists only once the list has laid out and bound that position.
        waitUntil("the book-style element shown", () -> list.findViewHolderForAdapterPosition(book) != null);
        assertEquals(element(bookItem).getAuthor(), ((android.widget.TextView) list.findViewHolderForAdapterPosition(book)
                .itemView.findViewById(R.id.text_author)).getText().toString());

        // Position 1 is the first element after the header.
        list.scrollToPosition(1);
        waitUntil("the first element shown", () -> list.findViewHolderForAdapterPosition(1) != null);
        FeedElement first = element(adapter.getItems().get(1));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // getNextStartedActivity takes the intent the click started.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(LiteratureDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getExtras().toString().contains(first.getId()));
        waitUntil("the read mark", () -> UserRecordRepository.getInstance().isExistFeedReadRecordByElement(first));
    }

    @Test
    public void inspectionEntryOpensTheInspectionManual() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        View entry = main.findViewById(R.id.entry_inspection);
        entry.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductTabBarCatalogActivity.class.getName(), opened.getComponent().getClassName());
        ProductBean product = (ProductBean) opened.getBundleExtra("ProductBundle").getSerializable("Product");
        assertEquals(3, product.getId());
        // The screen is built from the very intent the entry started, so it must accept those
        // extras without finishing.
        ProductTabBarCatalogActivity manual = Robolectric.buildActivity(ProductTabBarCatalogActivity.class, opened).setup().get();
        assertTrue(!manual.isFinishing());
    }

    /**
     * Reads the private feedElement field of a binder item; an item class without that field fails
     * the test with an AssertionError naming the class.
     */
    private static FeedElement element(Object item) {
        try {
            java.lang.reflect.Field f = item.getClass().getDeclaredField("feedElement");
            f.setAccessible(true);
            return (FeedElement) f.get(item);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(item.getClass() + " holds no element", e);
        }
    }
}
