/*
 * Drives a drug's detail screen from a bare host activity through its tips screen, the literature
 * list of its warning and one article, then taps the article's first English word so that a
 * translation request and popup follow; a second test fills a detail item view from a
 * specification with no import code. Each screen is reached from the one before with next, and
 * each waitUntil holds the step until the reply the next step needs has come, so the steps must
 * run in the order the screens load.
 */
package com.obleren.epocket.features.drug.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Dordara.literature.LiteratureDetailActivity;
import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.epocket.features.drug.model.DrugDetailItemBean;
import com.obleren.epocket.features.drug.model.DrugSpecification;
import com.obleren.epocket.widget.lv.XslRefreshListView;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A drug's label tips, the literature of its warning, a tapped English word's translation. */
public class DrugDetailActivityTest extends AppTest {

    @Test
    public void drugDetailOpensItsFdaTipsAndWarningLiteratureWhoseWordsTranslate() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Launching from a plain host lets next pick up the detail screen that showDetail starts
        // for drug 6006.
        DrugDetailActivity.showDetail(host, "1", 6006, "洛赛克", "药品列表页");
        DrugDetailActivity detail = next(host, DrugDetailActivity.class);
        View fda = detail.findViewById(R.id.iv_fda);
        View warning = detail.findViewById(R.id.drug_warning);
        // (the icon is visible before the detail arrives; the detail and the warning answer in either order)
        waitUntil("the FDA grade and the warning", () -> fda.getVisibility() == View.VISIBLE && fda.hasOnClickListeners()
                && warning.getVisibility() == View.VISIBLE);
        // The description's image is requested at a path built from the drug id, so 6006-1.png
        // belongs to this drug.
        waitUntil("the description's image", () -> requested("GET", "/images/drug/6006-1.png"));

        fda.performClick();  // grade "C": one card
        DrugInfoTipsActivity tips = next(detail, DrugInfoTipsActivity.class);
        LinearLayout cards = tips.findViewById(R.id.panel_tips_area);
        assertEquals(1, cards.getChildCount());
        // The card text must match exactly, the grade letter followed by the level word.
        assertEquals("C 级", ((TextView) cards.getChildAt(0).findViewById(R.id.tv_info)).getText().toString());

        warning.performClick();
        // Lets the click's pending work run before next looks for the literature screen it starts.
        idleFor(100);
        DrugWarningListActivity literature = next(detail, DrugWarningListActivity.class);
        XslRefreshListView list = literature.findViewById(R.id.drug_warning_list);
        waitUntil("the warning's literature", () -> list.getDataSource() != null && !list.getDataSource().isEmpty());
        // The literature request must carry this drug's id, 6006, as a query parameter.
        assertTrue(requested("GET", "/literature/getLiteratureByDrugWarning", "drugId=6006"));
        // Position getHeaderViewsCount() is the first data row, so the click lands on the first
        // article and not on a header.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.panel_root).performClick();

        LiteratureDetailActivity article = next(literature, LiteratureDetailActivity.class);
        ViewGroup text = article.findViewById(R.id.literature_detail_content).findViewById(R.id.panel_common_area);
        // The first child must be a TextView because the word is taken from it below; anything
        // else first would fail the cast.
        waitUntil("the English abstract", () -> text.getChildCount() > 0 && text.getChildAt(0) instanceof TextView);
        idleFor(100);
        TextView english = (TextView) text.getChildAt(0);
        // Splitting on any character outside letters and digits keeps the leading token, so
        // "Background: the..." gives "Background".
        String word = english.getText().toString().split("[^A-Za-z0-9]")[0];
        // The first token must have at least two characters for the translation check to mean
        // anything; the whole text is the failure message.
        assertTrue(english.getText().toString(), word.length() > 1);
        // a tap on the first word, as the text view hands it to its movement method
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP two pixels inside the total padding falls on the first character of the
        // first line.
        MotionEvent tap = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                english.getTotalPaddingLeft() + 2, english.getTotalPaddingTop() + 2, 0);
        // The text must be stored as a Spannable for this cast and for the movement method to find
        // the word under the touch.
        english.getMovementMethod().onTouchEvent(english, (Spannable) english.getText(), tap);
        // The content parameter of the translation request must be exactly the word tapped.
        waitUntil("the translation", () -> requested("GET", "/translate", "content=" + word));
        waitUntil("the translation popup", () -> popup() != null && popup().isShowing());
    }

    @Test
    public void aSpecificationWithoutImportCodeHidesThatRow() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DrugSpecification domestic = new DrugSpecification();
        domestic.setSpecification("100mg");
        domestic.setPackages("每盒28片");
        domestic.setApprovalCode("国药准字H20000137");  // no import code: a domestic drug
        DrugDetailItemView item = new DrugDetailItemView(host);
        item.setDrugDetailItem(new DrugDetailItemBean("【规格、包装及批准文号】", Collections.singletonList(domestic)));
        // The import-code row must be GONE, not merely invisible, while the specification row
        // still shows its value.
        assertEquals(View.GONE, item.findViewById(R.id.panel_import_code).getVisibility());
        assertEquals("100mg", ((TextView) item.findViewById(R.id.tv_specification)).getText().toString());
    }

    private static PopupWindow popup() {
        // The latest popup the application shadow has recorded, which is null until one has been
        // shown; that is why the wait tests for null first.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
