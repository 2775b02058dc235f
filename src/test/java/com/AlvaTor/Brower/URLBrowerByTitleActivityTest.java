/*
 * Checks the titled browser by starting it through IntentToCommonActUtil and then driving its page
 * bridge. The first test follows one path: the title bar shows the given title, the WebView loads
 * the page, and the "userInfoJS" bridge opens a plain browser for a link and shows a dialog for
 * failure feedback. The second test checks that a session key is appended to the loaded URL.
 */
package com.AlvaTor.Brower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.AlvaTor.IntentToCommonActUtil;
import com.Drarorel.AppTest;
import com.obleren.base.utils.PropertyUtils;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The title browser (the More page's terms link) and its bridge userInfoJS. */
public class URLBrowerByTitleActivityTest extends AppTest {

    @Test
    public void titleBrowserShowsThePageAndItsBridgeOpensLinksAndFeedback() throws Exception {
        // A bare activity acts as the launcher, so the browser is reached as the activity that
        // this host started.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String page = PropertyUtils.getQuanUrl() + "/s/discuss/d-1002";
        IntentToCommonActUtil.IntentToURLBrowerByTitleAct(from, "使用条款", page, null);
        URLBrowerByTitleActivity browser = next(from, URLBrowerByTitleActivity.class);
        assertEquals("使用条款", ((android.widget.TextView) browser.findViewById(com.Drarorel.R.id.common_base_top_title_textview)).getText().toString());
        WebView web = findWebView(browser.getWindow().getDecorView());
        // The load is waited for rather than asserted at once, and the test passes only once the
        // WebView's last loaded URL equals the page.
        waitUntil("the page load", () -> page.equals(shadowOf(web).getLastLoadedUrl()));

        // The bridge is the object registered with the WebView under this name, and calling its
        // methods by reflection stands in for the page's JavaScript.
        Object bridge = shadowOf(web).getJavascriptInterface("userInfoJS");
        String link = PropertyUtils.getQuanUrl() + "/s/discuss/d-1001";
        // With the target "_blank", the link is expected to open a URLBrowerActivity that carries
        // the link in its "url" extra.
        invoke(bridge, "getUrl", "_blank", link);
        assertEquals(link, next(browser, URLBrowerActivity.class).getIntent().getStringExtra("url"));

        invoke(bridge, "getFailureFeedBack", "提交失败");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void titleBrowserPassesTheSessionKeyToThePage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String page = "http://wireless.vendor.example/static/public/contact.html?";
        IntentToCommonActUtil.IntentToURLBrowerByTitleAct(from, "联系客服", page, "key-1");
        WebView web = findWebView(next(from, URLBrowerByTitleActivity.class).getWindow().getDecorView());
        // The page URL already ends in "?", so the expected load is
        // "...contact.html?&sessionKey=key-1".
        waitUntil("the page load", () -> (page + "&sessionKey=key-1").equals(shadowOf(web).getLastLoadedUrl()));
    }

    /**
     * Takes the first public method, inherited ones included, whose name and parameter count
     * match, so same-count overloads are not told apart. Setting it accessible lets the call go
     * through when the bridge's class is not public.
     */
    private static void invoke(Object bridge, String method, Object... args) throws Exception {
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                return;
            }
        }
        throw new AssertionError("no bridge method " + method);
    }
}
