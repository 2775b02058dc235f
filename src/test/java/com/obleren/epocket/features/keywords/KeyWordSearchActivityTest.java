/*
 * Checks the keyword page against the test server. Following needs a login and toggles the follow
 * button's label, and a keyword followed through the API shows in the home page's followed list
 * and opens its page. The literature and case tabs list a keyword's items and open their detail
 * screens. Tests that log in or follow undo it in finally blocks, so later tests start as a guest
 * with nothing followed.
 */
package com.obleren.epocket.features.keywords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.Dordara.Medclip.MedclipDetailActivity;
import com.Dordara.literature.LiteratureDetailActivity;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.features.keywords.model.KeyWordItemBean;
import com.obleren.epocket.network.service.EPocketHttpService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Keyword page follow, followed keywords, literature and cases of a keyword. */
public class KeyWordSearchActivityTest extends AppTest {

    @Test
    public void followNeedsLoginThenFollowsAndUnfollows() {
        KeyWordSearchActivity page = open(304, "抗凝治疗", KeyWordSearchActivity.KEY_WORD_GUIDE);
        TextView attention = page.findViewById(R.id.tv_attention);
        attention.performClick();  // guest: login prompt only
        idleFor(200);
        assertFalse(requested("POST", "/subscription/tag/304"));

        logIn();
        try {
            attention.performClick();
            waitUntil("the follow", () -> requested("POST", "/subscription/tag/304"));
            // Following changes the label away from + 关注, and unfollowing brings it back.
            waitUntil("the followed look", () -> !"+ 关注".contentEquals(attention.getText()));
            attention.performClick();
            waitUntil("the unfollow", () -> requested("DELETE", "/subscription/tag/304"));
            waitUntil("the unfollowed look", () -> "+ 关注".contentEquals(attention.getText()));
        } finally {
            logOut();
        }
    }

    @Test
    public void homeEntryListsTheFollowedKeywordsAndOpensOne() {
        logIn();
        // Followed through the API and waited on with toBlocking, so the list already holds the
        // keyword when the screen opens.
        EPocketHttpService.getEPocketApi().subscribeKeyWord(306).toBlocking().first();
        try {
            MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
            main.findViewById(R.id.entry_keywords).performClick();
            MyAttentionActivity mine = next(main, MyAttentionActivity.class);
            // The keyword is found by its text anywhere in the window.
            waitUntil("the followed keyword", () -> find(mine.getWindow().getDecorView(), "肿瘤免疫治疗") != null);
            clickListRow(find(mine.getWindow().getDecorView(), "肿瘤免疫治疗"));
            KeyWordSearchActivity page = next(mine, KeyWordSearchActivity.class);
            // The opened page titles itself with the keyword that was tapped.
            assertEquals("肿瘤免疫治疗", ((TextView) page.findViewById(R.id.common_title_bar_text_view)).getText().toString());
        } finally {
            EPocketHttpService.getEPocketApi().unsubscribeKeyWord(306).toBlocking().first();
            logOut();
        }
    }

    @Test
    public void literatureTabListsTheKeywordsArticles() {
        // The type argument picks the tab the page opens on.
        KeyWordSearchActivity page = open(301, "心力衰竭", KeyWordSearchActivity.KEY_WORD_LITERATURE);
        String title = "SGLT2抑制剂对射血分数保留的心力衰竭患者心血管结局的影响";
        waitUntil("the articles", () -> find(page.getWindow().getDecorView(), title) != null);
        // Checked after the wait, once the articles have arrived.
        assertTrue(requested("GET", "/search/tag/literature"));
        clickListRow(find(page.getWindow().getDecorView(), title));
        next(page, LiteratureDetailActivity.class);
    }

    @Test
    public void caseTabListsTheKeywordsCases() {
        KeyWordSearchActivity page = open(302, "糖尿病", KeyWordSearchActivity.KEY_WORD_CASE);
        String title = "2型糖尿病合并酮症酸中毒的救治";
        waitUntil("the cases", () -> find(page.getWindow().getDecorView(), title) != null);
        // The case tab lists both of the keyword's cases.
        assertTrue(find(page.getWindow().getDecorView(), "妊娠期糖尿病产妇的围产期管理") != null);
        assertTrue(requested("GET", "/search/tag/case"));
        clickListRow(find(page.getWindow().getDecorView(), title));
        next(page, MedclipDetailActivity.class);
    }

    /**
     * Only id and tag are set on the bean; getStartIntent carries it together with the tab type.
     */
    private static KeyWordSearchActivity open(int id, String tag, int type) {
        KeyWordItemBean keyWord = new KeyWordItemBean();
        keyWord.setId(id);
        keyWord.setTag(tag);
        return Robolectric.buildActivity(KeyWordSearchActivity.class,
                KeyWordSearchActivity.getStartIntent(RuntimeEnvironment.getApplication(), keyWord, type)).setup().get();
    }
}
