/*
 * Drives the journal screens end to end under Robolectric, and checks the helpers beneath them.
 * The subscription test presses the follow button in the library tab, waits for the matching POST
 * and DELETE requests and for the button text to flip, and looks at the subscribed tab in between.
 * The article-list tests open journal 101 through openArticleList and then inspect its header,
 * rows, refresh container and footer decoration. Two tests call BitmapCacheManager directly: one
 * checks the blurred header bitmap's size, the other checks that an evicted bitmap still on screen
 * is not handed out for reuse. The follow, clickRow and shows helpers walk the view tree from a
 * matched text view.
 */
package com.obleren.epocket.features.literature.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.Dordara.literature.LiteratureDetailActivity;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.storage.cache.BitmapCacheManager;
import com.obleren.epocket.widget.lv.RefreshRecyclerView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Journals home: a journal followed in the library becomes the subscribed journal with its
 * newest articles, and is unfollowed again; one journal's articles.
 */
public class LiteratureActivityTest extends AppTest {

    /**
     * The follow helper finds the library row by this exact text, and once the journal is
     * subscribed the gallery title must equal it.
     */
    private static final String JOURNAL = "中华肝脏病杂志";  // journal 107, a specialist journal

    @Test
    public void journalFollowedInTheLibraryIsTheSubscribedJournalWithItsNewestArticles() {
        // a finger on the screen: touch mode, so the lists keep no keyboard selection (which,
        // on the footer of a list filled after its first layout, scrolled it to the end)
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        logIn();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.entry_journal).performClick();
        LiteratureActivity journals = next(main, LiteratureActivity.class);
        ViewPager pager = journals.findViewById(R.id.book_tab_view_pager);
        // nothing subscribed yet: the library, with the specialist journals first
        waitUntil("the subscription check", () -> requested("GET", "/journals/subscribed"));
        // follow returns null until the journal's row exists inside lv_periodical, so the test
        // waits for the row before it asserts that the pager is on page 0, the library.
        waitUntil("the specialist journals", () -> follow(journals) != null);
        assertEquals(0, pager.getCurrentItem());

        // The button text is compared with contentEquals because getText returns a CharSequence,
        // possibly a Spanned, rather than a String.
        follow(journals).performClick();
        waitUntil("the subscription", () -> requested("POST", "/journals/107/subscribe"));
        waitUntil("the followed look", () -> "已关注".contentEquals(follow(journals).getText()));

        // the subscribed tab has been told: its gallery holds the journal and lists its articles
        pager.setCurrentItem(1);
        // Page 1 of the pager is the subscribed tab, and its gallery title matches JOURNAL only
        // after the subscription has reached that tab.
        TextView galleryTitle = journals.findViewById(R.id.gallery_title);
        waitUntil("the subscribed journal", () -> JOURNAL.contentEquals(galleryTitle.getText()));
        waitUntil("its newest article", () -> find(journals.getWindow().getDecorView(), "非酒精性脂肪性肝病的诊断与治疗进展") != null);

        pager.setCurrentItem(0);
        // After the page switch the library row may be rebuilt, so follow is looked up again
        // instead of reusing the earlier button reference.
        waitUntil("the library", () -> follow(journals) != null);
        follow(journals).performClick();
        waitUntil("the unsubscription", () -> requested("DELETE", "/journals/107/unsubscribe"));
        waitUntil("the unfollowed look", () -> "+ 关注".contentEquals(follow(journals).getText()));
    }

    @Test
    public void journalListShowsHeaderArticlesResetsUnreadAndOpensAnArticleOrTheSearch() {
        // openArticleList always opens journal 101, so the header text and the reset request
        // checked here belong to that journal.
        LiteratureListActivity list = openArticleList();
        waitUntil("the articles", () -> shows(list, "SGLT2抑制剂对射血分数保留的心力衰竭患者心血管结局的影响"));
        assertTrue(shows(list, "新英格兰医学杂志") && shows(list, "影响因子：79.258"));
        // Opening the list is enough to send the PUT that resets the journal; no click comes
        // before this check.
        assertTrue(requested("PUT", "/journals/101/reset"));

        // clickRow climbs from the title's TextView to the RecyclerView's direct child, so the
        // whole row is clicked rather than the text.
        clickRow(find(list.getWindow().getDecorView(), "SGLT2抑制剂对射血分数保留的心力衰竭患者心血管结局的影响"));
        next(list, LiteratureDetailActivity.class);

        list.findViewById(R.id.panel_search).performClick();
        // A short idle between the click and the check lets the work the click posted to the
        // looper run.
        idleFor(50);
        next(list, SearchTabActivity.class);
    }

    @Test
    public void aCoverWiderThanTheHeaderStillGivesTheHeaderItsBlurredBackground() {
        // a 1000x300 cover under a 320x180 header: the blur keeps the cover's full height
        Bitmap cover = Bitmap.createBitmap(1000, 300, Bitmap.Config.ARGB_8888);
        // Worked numbers: the header's 320:180 ratio applied to the cover's full height of 300
        // pixels gives 300 × 320 / 180 = 533.3, truncated to the width of 533 asserted below.
        BitmapDrawable blurred = BitmapCacheManager.getInstance()
                .rxGetBlurImage("wide cover", cover, 20, 320, 180).toBlocking().first();
        assertEquals(300, blurred.getBitmap().getHeight());
        assertEquals(533, blurred.getBitmap().getWidth());
    }

    @Test
    public void anArticleListInsideASwipeRefreshLayoutOfALayoutFileUsesItsSpinner() {
        // No activity is needed here: the list is put straight into a SwipeRefreshLayout, and
        // setPullRefreshing(true) on the list must show up as the parent's isRefreshing.
        SwipeRefreshLayout layout = new SwipeRefreshLayout(RuntimeEnvironment.getApplication());
        RefreshRecyclerView list = new RefreshRecyclerView(RuntimeEnvironment.getApplication());
        layout.addView(list);
        list.setPullRefreshing(true);
        assertSame(layout, list.getParent());
        assertTrue(layout.isRefreshing());
    }

    @Test
    public void pullRefreshTurnedOffOnTheArticleListIsOff() {
        LiteratureListActivity list = openArticleList();
        RefreshRecyclerView articles = list.findViewById(R.id.periodical_list);
        articles.setPullRefreshEnable(false);
        // Turning pull refresh off must keep the enclosing SwipeRefreshLayout and disable it, so
        // the test checks the parent's type first and then its enabled flag.
        assertTrue(articles.getParent() instanceof SwipeRefreshLayout);
        assertFalse(((View) articles.getParent()).isEnabled());
    }

    @Test
    public void aFooterDecorationDrawsItsFooterBelowTheLastArticle() {
        LiteratureListActivity list = openArticleList();
        waitUntil("the articles", () -> shows(list, "SGLT2抑制剂对射血分数保留的心力衰竭患者心血管结局的影响"));
        RefreshRecyclerView articles = list.findViewById(R.id.periodical_list);
        // A one-element array lets the anonymous View's draw override change a counter from this
        // scope, since an inner class can capture only effectively final locals.
        int[] drawn = {0};
        // The footer's draw only counts its calls, so the assertion measures how often the
        // decoration draws it, not what it paints.
        View footer = new View(list) {
            @Override
            public void draw(Canvas canvas) {
                drawn[0]++;
            }
        };
        // FooterDecoration is an inner class of RefreshRecyclerView, hence the articles.new form
        // that binds it to this list instance.
        articles.addItemDecoration(articles.new FooterDecoration(list, articles, footer));
        // Scrolling to the last adapter position puts the final article on screen, which is where
        // the footer belongs.
        articles.scrollToPosition(articles.getAdapter().getItemCount() - 1);
        idleFor(50);
        // Drawing into an off-screen bitmap the size of the list runs the item decorations, and
        // one draw pass must draw the footer exactly once.
        articles.draw(new Canvas(Bitmap.createBitmap(articles.getWidth(), articles.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(1, drawn[0]);
    }

    @Test
    public void aBlurredHeaderStillShownIsNotReusedForTheNextDecodeWhenTheCacheDropsIt() throws Exception {
        // 640x360 has the same 16:9 ratio as the 320x180 header.
        Bitmap cover = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        BitmapDrawable blurred = BitmapCacheManager.getInstance()
                .rxGetBlurImage("shown cover", cover, 20, 320, 180).toBlocking().first();
        View header = new View(RuntimeEnvironment.getApplication());
        // The header keeps a reference to the blurred bitmap, so the bitmap is still in use after
        // the cache forgets it.
        header.setBackgroundDrawable(blurred);
        // the cache drops its entries as LruCache does past its limit
        Field cache = BitmapCacheManager.class.getDeclaredField("mMemoryCache");
        cache.setAccessible(true);
        ((LruCache<?, ?>) cache.get(BitmapCacheManager.getInstance())).evictAll();
        // every bitmap now offered for a small decode's inBitmap
        while (true) {
            BitmapFactory.Options next = new BitmapFactory.Options();
            next.outWidth = 1;
            next.outHeight = 1;
            next.inSampleSize = 1;
            BitmapCacheManager.getInstance().addInBitmapOptions(next);
            // The loop ends only when addInBitmapOptions leaves inBitmap null; every candidate
            // offered before that must differ from the bitmap on the header.
            if (next.inBitmap == null) {
                break;
            }
            assertNotSame(blurred.getBitmap(), next.inBitmap);
        }
    }

    /** The article list of journal 101. */
    private static LiteratureListActivity openArticleList() {
        return Robolectric.buildActivity(LiteratureListActivity.class,
                LiteratureListActivity.getStartIntent(RuntimeEnvironment.getApplication(), 101, "外部浏览器")).setup().get();
    }

    /** The follow button in the library row of JOURNAL, or null while that row is not shown. */
    private static TextView follow(Activity journals) {
        // The search stays inside lv_periodical, so the same title elsewhere, such as in the
        // gallery, is never taken for the library row.
        TextView name = find(journals.findViewById(R.id.lv_periodical), JOURNAL);
        if (name == null) {
            return null;
        }
        View row = name;
        // The loop climbs until the next parent is the ListView, which leaves row as the list
        // item, so the button lookup stays within this journal's row.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.periodical_attention);
    }

    private static void clickRow(View v) {
        View row = v;
        // The loop stops at a direct child of a RecyclerView, or at the topmost View when no
        // RecyclerView encloses v, and in that case the topmost View is clicked.
        while (row.getParent() instanceof View && !((View) row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    static boolean shows(Activity a, String text) {
        // The whole decor view is searched, so text in the toolbar or the header counts as well as
        // text in the list rows.
        return find(a.getWindow().getDecorView(), text) != null;
    }
}
