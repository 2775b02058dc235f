package com.obleren.epocket.features.book.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.features.book.BookIntroduceBean;
import com.obleren.epocket.features.book.recommendation.BookRecommendationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A06-2 books by department and type, opened from a type tag of the book store. */
public class BookCategoryActivityTest extends AppTest {

    @Test
    public void typeTagListsOnlyBooksOfThatType() {
        BookRecommendationActivity store = Robolectric.buildActivity(BookRecommendationActivity.class).setup().get();
        ViewGroup types = store.findViewById(R.id.book_types_container);
        waitUntil("the book types", () -> types.getChildCount() == 5);
        types.getChildAt(2).performClick();  // 诊断治疗, type 3
        BookCategoryActivity category = next(store, BookCategoryActivity.class);

        assertEquals("诊断治疗", ((TextView) category.findViewById(R.id.tv_book_type)).getText().toString());
        ListView list = category.findViewById(R.id.listView);
        waitUntil("the books", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertTrue(requested("GET", "/book/category/", "type=3"));
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof CommonDataItem) {
                titles.add(((BookIntroduceBean) ((CommonDataItem) row).getTag()).getCnTitle());
            }
        }
        // the store's department (心血管内科) holds books 1, 2, 4; only 1 and 4 are of type 3
        assertEquals(java.util.Arrays.asList("心血管病诊疗手册", "临床药物手册"), titles);
    }
}
