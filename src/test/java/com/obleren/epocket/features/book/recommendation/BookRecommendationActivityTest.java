/*
 * Opens the book store from the home tab and checks its server-filled rows: hot reads after the
 * homepage request, new books, and a recent-read row that asks a logged-out user to log in. The
 * first hot book then opens its detail, and the first of exactly five category tiles opens the
 * category list.
 */
package com.obleren.epocket.features.book.recommendation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.epocket.features.book.category.BookCategoryActivity;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.features.homepage.MainTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Book store home, opened from the home tab's books entry. */
public class BookRecommendationActivityTest extends AppTest {

    @Test
    public void homeTabBooksEntryOpensTheStoreWithTheServersRows() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The home tab gets 300 ms to finish loading before its books entry is clicked.
        idleFor(300);
        main.findViewById(R.id.entry_book).performClick();
        BookRecommendationActivity store = next(main, BookRecommendationActivity.class);
        ViewGroup hot = store.findViewById(R.id.hot_read_books_container);
        // Hot reads appearing is the sign that the homepage response has been drawn, so the
        // new-books row is asserted afterwards without a wait of its own.
        waitUntil("the store's rows", () -> hot.getChildCount() > 0);
        assertTrue(requested("GET", "/book/homepage"));
        ViewGroup newBooks = store.findViewById(R.id.new_books_container);
        assertTrue(newBooks.getChildCount() > 0);
        // logged out: the recent-read row asks to log in
        ViewGroup mine = store.findViewById(R.id.my_book_container);
        assertTrue(((TextView) mine.getChildAt(0)).getText().toString().contains("登录"));

        hot.getChildAt(0).performClick();
        next(store, BookDetailsActivity.class);
        ViewGroup types = store.findViewById(R.id.book_types_container);
        assertEquals(5, types.getChildCount());
        types.getChildAt(0).performClick();
        next(store, BookCategoryActivity.class);
    }
}
