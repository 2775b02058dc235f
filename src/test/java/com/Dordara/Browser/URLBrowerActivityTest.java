/*
 * Checks two browsers. First, an open-webview deep link delivered to the single-task home opens
 * the in-app browser. Its "userInfoJS" bridge then opens a second browser for another link.
 * Second, the simple browser's "detailJS" bridge starts the picture viewer, which downloads and
 * shows the picture. A final test checks that a page followed inside the simple browser survives a
 * stop and restart.
 */
package com.Dordara.Browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.AlvaTor.picShow.PicDealActivity;
import com.AlvaTor.picShow.ViewScroll;
import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.base.utils.PropertyUtils;
import com.obleren.epocket.features.homepage.MainTabActivity;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The in-app browser from the external link open-webview and its bridge userInfoJS; the
 * simple browser (as the credits market's share opens it) with its bridge detailJS, whose picture
 * link opens the picture viewer.
 */
public class URLBrowerActivityTest extends AppTest {

    /**
     * Same lookup as the other bridge helpers: the first public method matching by name and
     * argument count. It returns the method's result and fails with an AssertionError when nothing
     * matches.
     */
    static Object call(Object bridge, String method, Object... args) throws Exception {
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new AssertionError("no bridge method " + method);
    }

    @Test
    public void openWebviewLinkOpensTheBrowserWhosePageOpensMorePages() throws Exception {
        String page = PropertyUtils.getQuanUrl() + "/s/course/recommend";
        // The page URL is percent-encoded so that its own ":" and "/" survive as one "url" query
        // value of the deep link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("epocket://open-webview?url=" + Uri.encode(page)));
        org.robolectric.android.controller.ActivityController<MainTabActivity> tabs =
                Robolectric.buildActivity(MainTabActivity.class).setup();
        // The home is idled before the link arrives so that it is fully started when newIntent
        // delivers the link.
        idleFor(300);
        tabs.newIntent(link);  // singleTask: the link arrives as a new intent
        MainTabActivity main = tabs.get();
        URLBrowerActivity browser = next(main, URLBrowerActivity.class);
        WebView web = browser.findViewById(R.id.common_web_main_web_context);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        Object bridge = shadowOf(web).getJavascriptInterface("userInfoJS");
        String other = PropertyUtils.getQuanUrl() + "/s/discuss/d-1001";
        // getUrl takes a title and a link, and the link is expected to load in a second browser
        // started from the first.
        call(bridge, "getUrl", "话题", other);
        URLBrowerActivity second = next(browser, URLBrowerActivity.class);
        assertEquals(other, shadowOf((WebView) second.findViewById(R.id.common_web_main_web_context)).getLastLoadedUrl());
    }

    @Test
    public void simpleBrowserPictureLinkShowsThePicture() throws Exception {
        String page = PropertyUtils.getQuanUrl() + "/s/discuss/d-1001";
        Intent intent = new Intent().putExtra("url", page);
        // The same intent is given its target class here, after its "url" extra was set.
        SimpleURLBrowerActivity browser = Robolectric.buildActivity(SimpleURLBrowerActivity.class,
                intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), SimpleURLBrowerActivity.class)).setup().get();
        WebView web = findWebView(browser.getWindow().getDecorView());
        assertNotNull(web);
        waitUntil("the page load", () -> page.equals(shadowOf(web).getLastLoadedUrl()));

        Object bridge = shadowOf(web).getJavascriptInterface("detailJS");
        // The picture URL carries a w/h query, but only its path is checked against the server log
        // at the end.
        call(bridge, "getPicUrl", PropertyUtils.getStaticUrl() + "/images/circle/d-1001-1.png?w=48&h=32");
        Intent shown = shadowOf(browser).getNextStartedActivity();
        assertEquals(PicDealActivity.class.getName(), shown.getComponent().getClassName());
        // the viewer downloads in onResume and swaps its empty view for one holding the picture; the
        // download may end while the lifecycle idles the main looper, so the empty view is taken first
        ActivityController<PicDealActivity> pic = Robolectric.buildActivity(PicDealActivity.class, shown).create();
        ViewGroup frame = pic.get().findViewById(R.id.common_bigpic_show_layout);
        // The viewer's last child is taken before resuming; the wait below succeeds only once a
        // different ViewScroll has replaced it.
        ViewScroll empty = (ViewScroll) frame.getChildAt(frame.getChildCount() - 1);
        pic.start().postCreate(null).resume().visible();
        waitUntil("the picture", () -> frame.getChildAt(frame.getChildCount() - 1) instanceof ViewScroll
                && frame.getChildAt(frame.getChildCount() - 1) != empty);
        assertTrue(requested("GET", "/images/circle/d-1001-1.png"));
    }

    @Test
    public void simpleBrowserKeepsTheFollowedPageWhenTheUserComesBack() throws Exception {
        String page = PropertyUtils.getQuanUrl() + "/s/discuss/d-1001";
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SimpleURLBrowerActivity.class).putExtra("url", page);
        ActivityController<SimpleURLBrowerActivity> browser = Robolectric.buildActivity(SimpleURLBrowerActivity.class, intent).setup();
        WebView web = findWebView(browser.get().getWindow().getDecorView());
        String followed = PropertyUtils.getQuanUrl() + "/s/discuss/d-1002";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, followed);  // a link in the page
        browser.pause().stop().restart().start().resume();  // the picture viewer opened and closed
        // The restart must not reload the starting URL, so the followed page is still the last
        // load.
        assertEquals(followed, shadowOf(web).getLastLoadedUrl());
    }
}
