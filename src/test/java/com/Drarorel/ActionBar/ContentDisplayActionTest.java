/*
 * Robolectric tests of an article's text-size pop-up. They open the first featured article from
 * tab 0, use the plus and minus buttons, and check both the content view's size in pixels and the
 * stored style. The asserts step one sp per press: 16 by default, then 17, 18, and 17 again, with
 * style 1 stored at 17sp and style 2 at 18sp. The stored style is shared across the app and also
 * sets where the pop-up starts.
 */
package com.Drarorel.ActionBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Drarorel.LegacyTest;
import com.Drarorel.LocalSave.SharedPrefer.AppUseStateShareService;
import com.Drarorel.R;
import com.Drarorel.detail.DetailActivity;
import com.Drarorel.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The text-size pop-up of an article (its title bar's font button): larger twice, smaller once. */
public class ContentDisplayActionTest extends LegacyTest {

    @Test
    public void fontButtonChangesTheArticlesTextSize() {
        DetailActivity detail = openArticle();
        TextView content = detail.findViewById(R.id.detailcontent_main_contentview);
        // Sizes are compared in pixels, so sp values go through the display metrics, with a
        // tolerance for float rounding.
        assertEquals(sp(detail, 16), content.getTextSize(), 0.01f);       // the default style

        detail.findViewById(R.id.common_base_toptitle_right_img).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View plus = popup.getContentView().findViewById(R.id.togglebtn_seekbar_action_plus_btn_view);
        plus.performClick();
        plus.performClick();
        popup.getContentView().findViewById(R.id.togglebtn_seekbar_action_minus_btn_view).performClick();
        // Plus twice and minus once, starting from the default, leaves a net of one step.
        assertEquals(sp(detail, 17), content.getTextSize(), 0.01f);
        assertEquals(ContentDisplayAction.TYPE_TEXTSIZE_1, AppUseStateShareService.getInstance(detail).getTextSizeStyle());
    }

    @Test
    public void theStoredSizeIsWhereThePopupStarts() {
        // Stored before the article opens, so the pop-up starts from style 3 and one minus gives
        // style 2.
        AppUseStateShareService.getInstance(RuntimeEnvironment.getApplication()).SetTextSize(ContentDisplayAction.TYPE_TEXTSIZE_3);
        DetailActivity detail = openArticle();
        detail.findViewById(R.id.common_base_toptitle_right_img).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.togglebtn_seekbar_action_minus_btn_view).performClick();
        assertEquals(ContentDisplayAction.TYPE_TEXTSIZE_2, AppUseStateShareService.getInstance(detail).getTextSizeStyle());
        assertEquals(sp(detail, 18), ((TextView) detail.findViewById(R.id.detailcontent_main_contentview)).getTextSize(), 0.01f);
    }

    private static DetailActivity openArticle() {
        MainActivity main = openTab(0, MainActivity.class);
        View root = main.getWindow().getDecorView();
        // The list loads asynchronously, so the test waits for at least one row before clicking.
        waitUntil("the featured list", () -> rows(shown(root, R.id.featureliteraturelist_fragment_listview)) > 0);
        ListView featured = shown(root, R.id.featureliteraturelist_fragment_listview);
        // Builds row 0's view and clicks it as a real tap would; the next screen must be the
        // article.
        featured.performItemClick(featured.getAdapter().getView(0, null, featured), 0, 0);
        return next(main, DetailActivity.class);
    }

    private static float sp(DetailActivity a, int size) {
        // Converts sp to pixels with the activity's own metrics, the same ones the content view
        // uses.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, a.getResources().getDisplayMetrics());
    }
}
