/*
 * Runs the search screen from the home activity. One test types a keyword, waits for the
 * suggestion request and submits. It then finds the shown result list, lays it out by hand so it
 * has rows, clicks into the first result's detail, and checks that an emptied box shows the
 * keyword as history. The other test keeps the unfiltered result count, picks an impact-factor
 * option in the filter popup, and expects fewer but not zero results plus a single-type request
 * carrying that parameter. visibleResults and clickFirstClickable walk the view tree depth first.
 */
package com.obleren.epocket.features.search.view;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.PopupWindow;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.Dordara.literature.LiteratureDetailActivity;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.repository.EPocketConfigRepository;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Search with suggestions, results routed to their detail and history. */
public class SearchTabActivityTest extends AppTest {

    @Test
    public void searchSuggestsFindsRoutesAndKeepsHistory() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        SearchTabActivity.showSearch(main, MenuCategory.MENU_CATEGORY_LITERATURE, "首页");
        SearchTabActivity search = next(main, SearchTabActivity.class);
        AutoCompleteTextView box = search.findViewById(R.id.main_search_edit);
        box.setText("心力衰竭");
        // Typing alone must send the suggestion request; no button has been pressed yet.
        waitUntil("the suggestions", () -> requested("GET", "/search/suggest/literature"));

        search.findViewById(R.id.main_search_button).performClick();
        // If several views share the result_list id, only the one that is shown is taken.
        RecyclerView results = visibleResults(search.getWindow().getDecorView());
        waitUntil("the results", () -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0);
        assertTrue(requested("GET", "/search/", "keyword="));
        // Without a measure and layout pass the RecyclerView has no child views, so getChildAt(0)
        // would be null; 1080x1920 gives it a full screen to fill.
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1080, 1920);
        clickFirstClickable(results.getChildAt(0));
        next(search, LiteratureDetailActivity.class);

        // an emptied box shows the history
        box.setText("");
        // The match is exact, so the search box itself, now empty, cannot satisfy it; the keyword
        // must appear as a history entry.
        waitUntil("the history", () -> find(search.getWindow().getDecorView(), "心力衰竭") != null);
    }

    @Test
    public void aFilterChosenInTheFilterWindowNarrowsTheResults() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitUntil("the filter config", () -> EPocketConfigRepository.getInstance().getSearchFilterConfig() != null);
        SearchTabActivity.showSearch(main, MenuCategory.MENU_CATEGORY_LITERATURE, "首页");
        SearchTabActivity search = next(main, SearchTabActivity.class);
        ((AutoCompleteTextView) search.findViewById(R.id.main_search_edit)).setText("治疗");
        search.findViewById(R.id.main_search_button).performClick();
        RecyclerView results = visibleResults(search.getWindow().getDecorView());
        waitUntil("the results", () -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0);
        // The unfiltered count is kept so the filtered count can be checked as strictly smaller.
        int all = results.getAdapter().getItemCount();

        // impact factor "10分以上" picked in the filter window and confirmed
        ((View) find(search.getWindow().getDecorView(), "筛选").getParent()).performClick();
        PopupWindow window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        find(window.getContentView(), "10分以上").performClick();
        window.getContentView().findViewById(R.id.tv_confirm).performClick();
        // Both bounds are checked: above zero rules out an emptied list, and below all shows that
        // the filter applied.
        waitUntil("the narrowed results", () -> results.getAdapter().getItemCount() > 0 && results.getAdapter().getItemCount() < all);
        assertTrue(requested("GET", "/search/single", "keyword=", "impactFactor=10-"));

        // shown again below a top bar of a given height
        ((SearchFilterWindow) window).showAtLocation(search.getWindow().getDecorView(), 120);
        assertTrue(window.isShowing());
    }

    private static RecyclerView visibleResults(View v) {
        // All three must hold: a RecyclerView, the result_list id, and shown, meaning the view and
        // every ancestor are visible and attached.
        if (v instanceof RecyclerView && v.getId() == R.id.result_list && v.isShown()) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView found = visibleResults(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean clickFirstClickable(View v) {
        // A view with a listener is clicked and performClick's result is returned; otherwise
        // children are tried in order until one reports a click.
        if (v.hasOnClickListeners()) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (clickFirstClickable(g.getChildAt(i))) {
                    return true;
                }
            }
        }
        // false means nothing under v has a click listener.
        return false;
    }
}
