package com.obleren.epocket.features.literature.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.Dordara.literature.LiteratureDetailActivity;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.network.service.EPocketHttpService;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A04-1 journals home (journal library, subscribed journals with their newest articles), A04-2 one journal's articles. */
public class LiteratureActivityTest extends AppTest {

    @Test
    public void journalsEntryLandsOnTheSubscribedJournalWithItsNewestArticles() {
        logIn();
        EPocketHttpService.getEPocketApi().subscribePeriodical(102).toBlocking().first();
        try {
            MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
            main.findViewById(R.id.entry_journal).performClick();
            LiteratureActivity journals = next(main, LiteratureActivity.class);
            ViewPager pager = journals.findViewById(R.id.book_tab_view_pager);
            waitUntil("the subscribed tab", () -> pager.getCurrentItem() == 1);
            waitUntil("the subscribed journal", () -> shows(journals, "柳叶刀"));
            assertTrue(requested("GET", "/journals/subscribed"));
            assertTrue(requested("POST", "/literature/getLiteratureListByJournalId"));
        } finally {
            EPocketHttpService.getEPocketApi().unsubscribePeriodical(102).toBlocking().first();
            logOut();
        }
    }

    @Test
    public void journalListShowsHeaderArticlesResetsUnreadAndOpensAnArticle() {
        LiteratureListActivity list = Robolectric.buildActivity(LiteratureListActivity.class,
                LiteratureListActivity.getStartIntent(getApplication(), 101, "外部浏览器")).setup().get();
        waitUntil("the articles", () -> shows(list, "SGLT2抑制剂对射血分数保留的心力衰竭患者心血管结局的影响"));
        assertTrue(shows(list, "新英格兰医学杂志") && shows(list, "影响因子：79.258"));
        assertTrue(requested("PUT", "/journals/101/reset"));

        TextView first = find(list.getWindow().getDecorView(), "SGLT2抑制剂对射血分数保留的心力衰竭患者心血管结局的影响");
        clickRow(first);
        next(list, LiteratureDetailActivity.class);
    }

    private static android.app.Application getApplication() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    private static void clickRow(View v) {
        View row = v;
        while (row.getParent() instanceof View && !((View) row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    static boolean shows(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text) != null;
    }

    static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
