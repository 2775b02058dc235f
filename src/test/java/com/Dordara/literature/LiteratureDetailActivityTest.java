package com.Dordara.literature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.Drarorel.AppTest;
import com.Drarorel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A04-3 literature detail: abstract and source shown; favourite needs login, then toggles on the server. */
public class LiteratureDetailActivityTest extends AppTest {

    @Test
    public void showsTheArticleAndFavouritesItOnlyWhenLoggedIn() {
        LiteratureDetailActivity detail = Robolectric.buildActivity(LiteratureDetailActivity.class,
                LiteratureDetailActivity.getStartIntent(RuntimeEnvironment.getApplication(), 20003, "首页")).setup().get();
        TextView journal = detail.findViewById(R.id.literature_detail_journal);
        waitUntil("the detail", () -> journal.getText().length() > 0);
        assertTrue(requested("GET", "/literature/20003"));
        assertTrue(((TextView) detail.findViewById(R.id.literature_detail_source)).getText().toString().startsWith("索引："));

        TextView fav = detail.findViewById(R.id.tv_detail_fav);
        fav.performClick();  // a guest gets the login prompt only
        idleFor(300);
        assertFalse(requested("POST", "/literature/addLiteratureCollectRecord/20003"));

        logIn();
        try {
            fav.performClick();
            waitUntil("the favourite", () -> requested("POST", "/literature/addLiteratureCollectRecord/20003"));
            idleFor(200);
            fav.performClick();
            waitUntil("the removal", () -> requested("POST", "/literature/deleteLiteratureCollectRecord/20003"));
        } finally {
            logOut();
        }
    }
}
