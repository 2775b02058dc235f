/*
 * Starts on the my-literature tab as a guest: the log-in panel is shown, and editing followed
 * keywords offers the log-in page. After logging in from the favourites view, the list must show
 * as many rows as CollectDadaListUtil holds. In the keyword tab, following "heart failure" adds
 * one row and stores it in KeyWordDB4oHelper; following it again is refused and the one row stays.
 * Clicking that keyword must open FocusListActivity with articles.
 */
package com.Drarorel.myliterature;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.Drarorel.LegacyTest;
import com.Drarorel.OrmSqlite.VO.FocusKeyVO;
import com.Drarorel.R;
import com.Drarorel.db4o.KeyWordDB4oHelper;
import com.TeldeRex.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * My literature: a guest is offered the log-in page; favourites after logging in, then following
 * a keyword and reading its articles.
 */
public class MyLiteratureActivityTest extends LegacyTest {

    @Test
    public void favouritesThenFollowedKeyword() {
        MyLiteratureActivity tab = openTab(3, MyLiteratureActivity.class);
        View root = tab.getWindow().getDecorView();
        // A guest sees the log-in panel in place of favourites.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.favorite_list_main_layout_login).getVisibility());
        // a guest's guarded action (editing the followed keywords) offers the log-in page
        tab.findViewById(R.id.myliterature_main_focus_btn).performClick();
        // The right image is the edit action, and for a guest it brings up the dialog offering the
        // log-in page.
        tab.findViewById(R.id.common_base_toptitle_right_img).performClick();
        press(tab.getString(R.string.mjusermanageconstantdialog_0_tologin));
        // The log-in page is taken off the started activities, so later next() calls do not meet
        // it.
        next(tab, LoginActivity.class);
        // Switching back to favourites before logging in means the favourites list is the one
        // checked after the login.
        tab.findViewById(R.id.myliterature_main_fav_btn).performClick();
        legacyLogIn(tab, "13800000011", "doctor123");
        backToTab();
        assertEquals(View.GONE, tab.findViewById(R.id.favorite_list_main_layout_login).getVisibility());
        // The row count must equal the stored favourites, and the list must be on screen, so an
        // empty hidden list cannot pass.
        waitUntil("the favourites", () -> rows(shown(root, R.id.upfresh_listview))
                == CollectDadaListUtil.getInstance().getLiteratureList(tab).size()
                && tab.findViewById(R.id.upfresh_listview).isShown());

        tab.findViewById(R.id.myliterature_main_focus_btn).performClick();
        // The keyword tab's search field may not be in the layout until that tab is built, so the
        // wait is for it to exist.
        waitUntil("the keyword tab", () -> tab.findViewById(R.id.focus_main_search_edit) != null);
        tab.findViewById(R.id.common_base_toptitle_right_img).performClick();    // edit
        ((EditText) tab.findViewById(R.id.focus_main_search_edit)).setText("heart failure");
        tab.findViewById(R.id.focus_main_search_button).performClick();
        waitUntil("the followed keyword", () -> rows(shown(root, R.id.upfresh_listview)) == 1);
        // The keyword is also stored locally, and the first stored row must be the keyword just
        // followed.
        assertEquals("heart failure", KeyWordDB4oHelper.getInstance(tab).fetchAllRows().get(0).getKeyWord());
        // following it again is refused by the server: the followed keyword stays shown
        ((EditText) tab.findViewById(R.id.focus_main_search_edit)).setText("heart failure");
        tab.findViewById(R.id.focus_main_search_button).performClick();
        // The wait ends when the latest dialog closes, after the server's refusal; the row count
        // is then checked against the one keyword.
        waitUntil("the refused follow", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, rows(shown(root, R.id.upfresh_listview)));

        // The same right image now ends editing, leaving the keyword list in which a click opens
        // its articles.
        tab.findViewById(R.id.common_base_toptitle_right_img).performClick();    // done
        ListView keywords = shown(root, R.id.upfresh_listview);
        // The keyword's row is after the header views, so the header count gives its position.
        int row = keywords.getHeaderViewsCount();
        assertEquals("heart failure", ((FocusKeyVO) keywords.getItemAtPosition(row)).getKeyWord());
        keywords.performItemClick(keywords.getAdapter().getView(row, null, keywords), row, row);
        FocusListActivity articles = next(tab, FocusListActivity.class);
        waitUntil("the keyword's articles", () -> rows(articles.findViewById(R.id.upfresh_listview)) > 0);
    }
}
