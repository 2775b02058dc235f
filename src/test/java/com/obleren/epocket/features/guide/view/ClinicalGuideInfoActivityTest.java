package com.obleren.epocket.features.guide.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Dordara.ProductDetail.ImageShowActivity;
import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.epocket.features.keywords.KeyWordSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A02-9 an image of a rich-text summary opens in A03-9 the zoomable viewer; A03-5 the guides of a guide's keyword. */
public class ClinicalGuideInfoActivityTest extends AppTest {

    @Test
    public void summaryImageOpensTheViewerAndAKeywordListsItsGuides() {
        ClinicalGuideInfoActivity info = Robolectric.buildActivity(ClinicalGuideInfoActivity.class,
                ClinicalGuideInfoActivity.getStartIntent(RuntimeEnvironment.getApplication(), 5001, "指南列表页")).setup().get();
        ViewGroup summary = info.findViewById(R.id.clinicalGuideSummary).findViewById(R.id.panel_common_area);
        ViewGroup keywords = info.findViewById(R.id.layout_entry_word);
        waitUntil("the summary's picture", () -> picture(summary) != null);
        picture(summary).performClick();
        ImageShowActivity viewer = next(info, ImageShowActivity.class);
        ImageView picture = viewer.findViewById(R.id.scale_image_show);
        waitUntil("the picture", () -> picture.getDrawable() instanceof BitmapDrawable);
        assertTrue(requested("GET", "/images/guide/5001-1.png"));
        viewer.findViewById(R.id.iv_close).performClick();
        assertTrue(viewer.isFinishing());

        waitUntil("the keywords", () -> keywords.getChildCount() > 0);
        TextView keyword = (TextView) keywords.getChildAt(0);
        assertEquals("心力衰竭", keyword.getText().toString());
        keyword.performClick();
        KeyWordSearchActivity search = next(info, KeyWordSearchActivity.class);
        ListView[] guides = new ListView[1];
        waitUntil("the keyword's guides", () -> {
            for (Fragment f : search.getSupportFragmentManager().getFragments()) {
                if (f instanceof GuideListByKeyWordFragment && f.getView() != null) {
                    guides[0] = f.getView().findViewById(R.id.listView);
                }
            }
            return guides[0] != null && guides[0].getAdapter() != null && guides[0].getAdapter().getCount() > guides[0].getHeaderViewsCount() + guides[0].getFooterViewsCount();
        });
        assertTrue(requested("GET", "/search/tag/guide", "pageIndex"));
        int first = guides[0].getHeaderViewsCount();
        guides[0].performItemClick(guides[0].getAdapter().getView(first, null, guides[0]), first, 0);
        TextView name = next(search, ClinicalGuideInfoActivity.class).findViewById(R.id.tv_guide_name);
        waitUntil("the chosen guide", () -> name.getText().length() > 0);
    }

    private static ImageView picture(ViewGroup summary) {
        for (int i = 0; i < summary.getChildCount(); i++) {
            if (summary.getChildAt(i) instanceof ImageView) {
                return (ImageView) summary.getChildAt(i);
            }
        }
        return null;
    }
}
