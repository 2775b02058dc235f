/*
 * Checks the native actions of an operation page in the in-app browser that IntentUtil.goAppBrower
 * opens. A share request from the page's bridge brings up a platform dialog. Picking the first
 * platform starts a chooser whose send intent carries the page's title and link. A close request
 * then finishes the browser.
 */
package com.Dordara.Banner.nativeinteraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.Dordara.Browser.IntentUtil;
import com.Dordara.Browser.URLBrowerActivity;
import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.base.utils.PropertyUtils;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The operation pages' native actions: in the in-app browser (as IntentUtil.goAppBrower opens
 * it) the page's bridge asks to share with its own title and link, and to close the page.
 */
public class OperationNativeInteractionHandlerTest extends AppTest {

    @Test
    public void thePageSharesItsLinkAndClosesItself() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String page = PropertyUtils.getQuanUrl() + "/s/course/recommend";
        IntentUtil.goAppBrower(host, "活动", page);
        URLBrowerActivity browser = next(host, URLBrowerActivity.class);
        // The bridge is looked up on the browser's main WebView by its view id.
        Object bridge = shadowOf((WebView) browser.findViewById(R.id.common_web_main_web_context))
                .getJavascriptInterface("userInfoJS");

        call(bridge, "share", "{\"title\":\"年度合集\",\"content\":\"限时免费\",\"url\":\"" + page + "\"}");
        // The share dialog is looked for only after idling, giving the bridge's work time to reach
        // the screen.
        idleFor(50);
        // Picking item 0 is expected to start a chooser, and the send intent is read from the
        // chooser's EXTRA_INTENT.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent send = shadowOf(browser).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("年度合集", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text itself is the assertion message, so a failure shows what was sent.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains(page));

        call(bridge, "close");
        idleFor(50);
        assertTrue(browser.isFinishing());
    }

    /** Calls the page's bridge (an anonymous class) as the WebView's JavaScript does. */
    private static void call(Object bridge, String method, Object... args) throws Exception {
        // getMethod finds only public methods with these exact parameter types: none when there
        // are no arguments, otherwise a single String. Setting it accessible is needed because the
        // bridge is an anonymous, non-public class.
        Method m = bridge.getClass().getMethod(method, args.length == 0 ? new Class<?>[0] : new Class<?>[]{String.class});
        m.setAccessible(true);
        m.invoke(bridge, args);
    }
}
