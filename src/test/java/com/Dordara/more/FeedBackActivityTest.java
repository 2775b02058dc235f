/*
 * Robolectric test of the feedback page. It opens feedback from the Me tab and checks the loaded
 * URL. It then opens a correction through IntentUtil and checks that the correction text reaches
 * the URL as a query parameter.
 */
package com.Dordara.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.Dordara.Browser.IntentUtil;
import com.obleren.base.utils.PropertyUtils;
import com.obleren.epocket.features.homepage.MainTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Feedback: the Me tab's feedback item opens the feedback page; a correction carries its text. */
public class FeedBackActivityTest extends AppTest {

    @Test
    public void meTabOpensTheFeedbackPageAndCorrectionsCarryTheirText() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.tab_user_info).performClick();
        idleFor(100);
        main.findViewById(R.id.item_feedback).performClick();
        idleFor(50);   // ButterKnife's click debouncer
        // Feedback is started for a result, so it is read from the for-result queue and not from
        // the plain one.
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, opened).setup().get();
        assertEquals(PropertyUtils.getFeedbackUrl() + "/feedback", loadedUrl(feedback));

        IntentUtil.goFeedBackAct(feedback, "阿司匹林", false);
        Intent correct = shadowOf(feedback).getNextStartedActivityForResult().intent;
        FeedBackActivity correction = Robolectric.buildActivity(FeedBackActivity.class, correct).setup().get();
        // The correct value is "阿司匹林" in UTF-8 percent encoding, three bytes per character.
        assertEquals(PropertyUtils.getFeedbackUrl() + "/feedback?correct=%E9%98%BF%E5%8F%B8%E5%8C%B9%E6%9E%97", loadedUrl(correction));
    }

    /**
     * Finds the page's web view anywhere in the decor tree and waits until it has loaded a URL,
     * which is then returned.
     */
    private static String loadedUrl(FeedBackActivity activity) {
        WebView web = findWebView(activity.getWindow().getDecorView());
        assertTrue("a web view in the feedback page", web != null);
        waitUntil("the page load", () -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }
}
