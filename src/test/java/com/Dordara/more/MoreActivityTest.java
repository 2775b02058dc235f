/*
 * Robolectric test of the More page. It checks the title, then each button's started intent: the
 * market details for this package, the in-app browser with title and URL for contact, a terms page
 * fetched over the network, and the about title. A back key press must then finish the page with
 * RESULT_OK.
 */
package com.Dordara.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.Dordara.Browser.URLBrowerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The More page: rate in the market, contact / terms / about in the in-app browser, back. */
public class MoreActivityTest extends AppTest {

    @Test
    public void opensMarketAndPagesThenReturns() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertEquals("更多", ((TextView) more.findViewById(R.id.tv_title_core)).getText().toString());
        more.findViewById(R.id.more_main_btn_valute).performClick();
        Intent market = shadowOf(more).getNextStartedActivity();
        // Rating uses the market scheme with the app's own package name.
        assertEquals("market://details?id=" + more.getPackageName(), market.getDataString());

        more.findViewById(R.id.more_main_btn_link).performClick();
        Intent contact = shadowOf(more).getNextStartedActivity();
        assertEquals(URLBrowerActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals("联系客服", contact.getStringExtra("param_title"));
        assertEquals("http://wireless.medapp.example/static/public/contact.html?", contact.getStringExtra("url"));

        more.findViewById(R.id.more_main_btn_service).performClick();
        String terms = shadowOf(more).getNextStartedActivity().getStringExtra("url");
        // Fetches the terms URL with the read helper and checks that the page holds the terms
        // heading.
        assertTrue(com.Dordara.duiba.EpocketMarketActivityTest.read(terms).contains("服务条款"));

        more.findViewById(R.id.more_main_btn_about).performClick();
        assertEquals("关于示例公司", shadowOf(more).getNextStartedActivity().getStringExtra("param_title"));

        // The back key is sent to onKeyDown directly; the page must set RESULT_OK and be
        // finishing.
        more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
        assertEquals(true, more.isFinishing());
    }
}
