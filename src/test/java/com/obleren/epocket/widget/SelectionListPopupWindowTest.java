/*
 * Opens the book store and taps its third type, which leads to the list of that type, then opens
 * the type pop-up from the list's header. It checks that the pop-up marks the current type as
 * selected, that choosing another title closes it and relabels the header, and that the list then
 * asks the test server for type 1 books. Two helpers find the selected row and read a row's title.
 */
package com.obleren.epocket.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.epocket.features.book.category.BookCategoryActivity;
import com.obleren.epocket.features.book.recommendation.BookRecommendationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The selection pop-up, as the book list by type uses it: it marks the current type and switches to the chosen one. */
public class SelectionListPopupWindowTest extends AppTest {

    @Test
    public void bookTypePopupMarksTheCurrentTypeAndListsTheChosenOne() {
        BookRecommendationActivity store = Robolectric.buildActivity(BookRecommendationActivity.class).setup().get();
        ViewGroup types = store.findViewById(R.id.book_types_container);
        // Child indexes only mean something once all five type views are in place.
        waitUntil("the book types", () -> types.getChildCount() == 5);
        types.getChildAt(2).performClick();  // 诊断治疗, type 3
        BookCategoryActivity category = next(store, BookCategoryActivity.class);
        TextView type = category.findViewById(R.id.tv_book_type);
        waitUntil("the type", () -> "诊断治疗".equals(type.getText().toString()));

        category.findViewById(R.id.panel_book_type).performClick();
        // Gives the pop-up time to show before it is fetched as the app's latest pop-up window.
        idleFor(100);
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        ViewGroup items = window.getContentView().findViewById(R.id.panel_content_area);
        assertEquals("诊断治疗", title(selected(items)));
        View handbooks = null;
        // Goes through the rows by title, so the click below depends on a row with that title
        // being present.
        for (int i = 0; i < items.getChildCount(); i++) {
            if ("手册速查".equals(title(items.getChildAt(i)))) {
                handbooks = items.getChildAt(i);
            }
        }
        handbooks.performClick();
        assertFalse(window.isShowing());
        assertEquals("手册速查", type.getText().toString());
        waitUntil("the books of type 1", () -> requested("GET", "/book/category/", "type=1"));
    }

    /**
     * Returns the first row whose selected state is set, or null when no row is selected.
     */
    private static View selected(ViewGroup items) {
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i).isSelected()) {
                return items.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Takes null so that a missing selected row fails the equality check with a null title instead
     * of throwing here.
     */
    private static String title(View item) {
        return item == null ? null : ((TextView) item.findViewById(com.obleren.R.id.tv_title)).getText().toString();
    }
}
