/*
 * Checks the first-run guide: its pager and dot indicator both hold three pages, the skip button
 * stays hidden until the last page, and tapping it opens the main tabs and finishes the guide.
 */
package com.obleren.epocket.features.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.epocket.features.homepage.MainTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** First-run operation guide: three video pages, the skip button on the last one opens the main tabs. */
public class OperationGuideActivityTest extends AppTest {

    @Test
    public void lastPageSkipsToTheMainTabs() {
        OperationGuideActivity guide = Robolectric.buildActivity(OperationGuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.splash_view_pager);
        ViewGroup dots = guide.findViewById(R.id.viewpager_indicator);
        View jump = guide.findViewById(R.id.iv_jump);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // The skip button starts hidden on the first page.
        assertEquals(View.GONE, jump.getVisibility());

        // Index 2 is the third and last page; false jumps there without a scroll animation.
        pager.setCurrentItem(2, false);
        idleFor(100);
        assertEquals(View.VISIBLE, jump.getVisibility());
        jump.performClick();
        next(guide, MainTabActivity.class);
        assertTrue(guide.isFinishing());
    }
}
