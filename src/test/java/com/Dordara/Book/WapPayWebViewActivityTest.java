/*
 * Checks that the web pay page loads the link from its "wapLink" extra, titles itself "支付", and
 * handles any link the page follows inside its own WebView.
 */
package com.Dordara.Book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.Drarorel.AppTest;
import com.Drarorel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The old web pay page: it opens the given link and keeps followed links inside itself. */
public class WapPayWebViewActivityTest extends AppTest {

    @Test
    public void opensThePayLinkAndKeepsFollowedLinksInside() {
        // The link points at the test server, so the load and any follow-up stay within the test.
        String link = server.url("url.service") + "/pay/wap?orderId=1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WapPayWebViewActivity.class).putExtra("wapLink", link);
        WapPayWebViewActivity page = Robolectric.buildActivity(WapPayWebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.WapPayWebView);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        assertEquals("支付", ((TextView) page.findViewById(R.id.common_base_top_title_textview)).getText().toString());

        String next = server.url("url.service") + "/pay/wap/confirm";
        // The client returns true and loads the next URL into the same WebView, so the followed
        // page becomes the last loaded URL instead of leaving the app.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next));
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
    }
}
