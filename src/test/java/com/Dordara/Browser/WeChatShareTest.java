/*
 * Checks the share-target picker built from the "content" JSON extra. Tapping the friends target
 * starts a chooser with a send intent, shows a success toast and finishes the picker.
 */
package com.Dordara.Browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.base.utils.PropertyUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The WeChat share target picker with a page to share (its "content" JSON). */
public class WeChatShareTest extends AppTest {

    @Test
    public void pickingWeChatFriendsSharesThePageAndCloses() {
        String page = PropertyUtils.getQuanUrl() + "/s/discuss/d-1001";
        // The JSON carries title, content, url, imgUrl and type; of these, the checks below use
        // only title, content and url.
        String content = "{\"title\":\"话题\",\"content\":\"一起讨论\",\"url\":\"" + page + "\",\"imgUrl\":\""
                + PropertyUtils.getStaticUrl() + "/images/circle/d-1001-1.png\",\"type\":\"1\"}";
        WeChatShare picker = Robolectric.buildActivity(WeChatShare.class,
                new Intent(RuntimeEnvironment.getApplication(), WeChatShare.class).putExtra("content", content)).setup().get();

        picker.findViewById(R.id.wechat_friends).performClick();
        Intent chooser = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent travels inside the chooser as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("话题", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is title, content and url joined by newlines, for example "话题\n一起讨论\n" followed
        // by the page; the image URL is not part of it.
        assertEquals("话题\n一起讨论\n" + page, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("成功分享。", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());
    }
}
