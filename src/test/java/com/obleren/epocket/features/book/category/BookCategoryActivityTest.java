/*
 * Opens the book category screen in three ways: from a type tag on the book store, from the
 * departments' 更多 link, or directly with a department already in storage. It checks both the
 * category requests, as /book/category/<department id> with a type parameter, and the titles
 * shown. pick selects a department in a popup list by name, and titles reads the book titles from
 * a list. The expected titles, ids and five types all come from the server's seed catalogue.
 */
package com.obleren.epocket.features.book.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.features.book.BookIntroduceBean;
import com.obleren.epocket.features.book.recommendation.BookRecommendationActivity;
import com.obleren.epocket.repository.EPocketConfigRepository;
import com.obleren.epocket.storage.EPocketStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Books by department and type, opened from a type tag or the departments' 更多 of the book store. */
public class BookCategoryActivityTest extends AppTest {

    @Test
    public void typeTagListsOnlyBooksOfThatType() {
        BookRecommendationActivity store = Robolectric.buildActivity(BookRecommendationActivity.class).setup().get();
        ViewGroup types = store.findViewById(R.id.book_types_container);
        // Exactly five tags must be present before index 2, the third tag, is clicked.
        waitUntil("the book types", () -> types.getChildCount() == 5);
        types.getChildAt(2).performClick();  // 诊断治疗, type 3
        BookCategoryActivity category = next(store, BookCategoryActivity.class);

        assertEquals("诊断治疗", ((TextView) category.findViewById(R.id.tv_book_type)).getText().toString());
        ListView list = category.findViewById(R.id.listView);
        // An item count above the headers and footers means at least one book row is bound.
        waitUntil("the books", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertTrue(requested("GET", "/book/category/", "type=3"));
        // the store's department (心血管内科) holds books 1, 2, 4; only 1 and 4 are of type 3
        assertEquals(java.util.Arrays.asList("心血管病诊疗手册", "临床药物手册"), titles(list));
    }

    @Test
    public void aDepartmentPickedWithNoTypeChosenYetOffersTheTypesAndTheChosenOneFilters() {
        BookRecommendationActivity store = Robolectric.buildActivity(BookRecommendationActivity.class).setup().get();
        View more = store.findViewById(R.id.department_header).findViewById(R.id.right_action);
        // The link is waited for until shown, since it appears only once the departments have
        // loaded.
        waitUntil("the departments", more::isShown);
        more.performClick();
        BookCategoryActivity category = next(store, BookCategoryActivity.class);
        idleFor(100);
        // no type chosen before: the first of all types (the catalogue's fallback entry), under which
        // the store's department (心血管内科) lists its books
        TextView type = category.findViewById(R.id.tv_book_type);
        assertEquals("专科经典", type.getText().toString());
        ListView list = category.findViewById(R.id.listView);
        waitUntil("the books of 心血管内科", () -> requested("GET", "/book/category/101", "type=5") && !titles(list).isEmpty());
        assertEquals(java.util.Arrays.asList("内科学（第9版）"), titles(list));
        // The department popup is open when the screen starts, so it is the latest popup window.
        View departments = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pick(departments.findViewById(R.id.lv_parent_department), "外科");
        pick(departments.findViewById(R.id.lv_child_department), "骨科");
        // Changing the department keeps the chosen type and only changes the department id in the
        // request, from 101 to 110.
        assertEquals("专科经典", type.getText().toString());
        waitUntil("the books of 骨科", () -> requested("GET", "/book/category/110", "type=5") && titles(list).equals(java.util.Arrays.asList("外科学（第9版）")));

        category.findViewById(R.id.panel_book_type).performClick();
        idleFor(100);
        // The type popup, opened just now, has replaced the department popup as the latest one.
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = types.getContentView().findViewById(R.id.panel_content_area);
        assertEquals(5, items.getChildCount());
        items.getChildAt(1).performClick();  // 手册速查, type 1: no book of 骨科
        assertEquals("手册速查", type.getText().toString());
        // Type 1 with department 110 returns nothing, so the list must end up with no titles.
        waitUntil("the books of type 1", () -> requested("GET", "/book/category/110", "type=1") && titles(list).isEmpty());
    }

    @Test
    public void aStoredTopDepartmentThatNowHasSubDepartmentsListsTheBooksOfItsFirst() {
        // the store saved 外科 alone (no sub-department chosen); it holds 普通外科, 骨科 and 神经外科
        EPocketStorage.getInstance().setObjectForKey("KEY_LAST_BOOK_DEPARTMENT", new DepartmentBean(2, -1, "外科"));
        // The screen is built only after the catalogue has loaded, so the stored 外科 can be matched
        // against its sub-departments.
        waitUntil("the book catalog", () -> !EPocketConfigRepository.getInstance().getBookCatalogList().isEmpty());
        BookCategoryActivity category = Robolectric.buildActivity(BookCategoryActivity.class).setup().get();
        assertEquals("普通外科", ((TextView) category.findViewById(R.id.text_book_shore_catalog)).getText().toString());
        // Id 109 is the department whose books are requested once 普通外科 is resolved.
        waitUntil("the books of 普通外科", () -> requested("GET", "/book/category/109"));
    }

    /**
     * Each item must be a DepartmentBean; the click passes no view and uses the position as the
     * id, and an unknown name fails the test.
     */
    private static void pick(ListView departments, String name) {
        for (int i = 0; i < departments.getCount(); i++) {
            if (name.equals(((DepartmentBean) departments.getItemAtPosition(i)).getName())) {
                departments.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no department " + name);
    }

    /**
     * The adapter must be set; only CommonDataItem rows are read, and each tag is taken to be a
     * BookIntroduceBean.
     */
    private static java.util.List<String> titles(ListView list) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof CommonDataItem) {
                titles.add(((BookIntroduceBean) ((CommonDataItem) row).getTag()).getCnTitle());
            }
        }
        return titles;
    }
}
