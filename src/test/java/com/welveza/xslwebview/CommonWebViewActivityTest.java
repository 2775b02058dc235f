package com.welveza.xslwebview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.Drarorel.AppTest;
import com.martin.ads.omoshiroilib.ui.CameraPreviewActivity;
import com.obleren.base.utils.PropertyUtils;
import com.obleren.base.utils.UserCenterUtil;
import com.obleren.epocket.features.settings.SettingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The hybrid web view as the kit's XSLRNWebViewPlugin opens it: the page calls
 * xslwebview.exec(service, function, params, callbackId) from the web view's JS thread and the
 * answer comes back through window.callbackFromNative.
 */
public class CommonWebViewActivityTest extends AppTest {

    /** The page's call of the bridge, made on a thread of its own as the web view's JS thread does. */
    private static void exec(Object bridge, String... args) throws Exception {
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        Throwable[] failed = new Throwable[1];
        Thread js = new Thread(() -> {
            try {
                exec.invoke(bridge, (Object[]) args);
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        js.start();
        js.join();
        assertEquals(null, failed[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logged in, the hybrid web view on the circle's discussion d-1001: the screen, built and resumed. */
    public static CommonWebViewActivity openDiscussion() {
        logIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class)
                .putExtra(CommonWebViewActivity.INTENT_URL, PropertyUtils.getQuanUrl() + "/s/discuss/d-1001");
        return Robolectric.buildActivity(CommonWebViewActivity.class, open).setup().get();
    }

    @Test
    public void pageCallsPluginsThroughTheBridgeAndGetsTheirCallbacks() throws Exception {
        CommonWebViewActivity activity = openDiscussion();
        WebView web = findWebView(activity.getWindow().getDecorView());
        assertEquals(PropertyUtils.getQuanUrl() + "/s/discuss/d-1001", shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("xslwebview");

        // navigation: a new web view for a link of the page, answered as done
        String other = PropertyUtils.getQuanUrl() + "/s/discuss/d-1002";
        exec(bridge, "XSLNavigationPlugin", "newWeb", "{\"url\":\"" + other + "\"}", "7");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(other, next.getStringExtra(CommonWebViewActivity.INTENT_URL));
        assertEquals("window.callbackFromNative(\"7\",true,\"null\")", shadowOf(web).getLastEvaluatedJavascript());

        // no url: failed; goBack without history: reports it
        exec(bridge, "XSLNavigationPlugin", "newWeb", "{}", "8");
        assertEquals("window.callbackFromNative(\"8\",false,\"null\")", shadowOf(web).getLastEvaluatedJavascript());
        exec(bridge, "XSLNavigationPlugin", "goBack", "{}", "9");
        assertTrue(shadowOf(web).getLastEvaluatedJavascript(),
                shadowOf(web).getLastEvaluatedJavascript().contains("\"9\",true,\"{\\\"canGoBack\\\":false}\""));

        // a service the page does not have: error 510
        exec(bridge, "XSLNoSuchPlugin", "run", "{}", "10");
        assertTrue(shadowOf(web).getLastEvaluatedJavascript(),
                shadowOf(web).getLastEvaluatedJavascript().startsWith("window.callbackFromNative(\"10\",false,")
                        && shadowOf(web).getLastEvaluatedJavascript().contains("510"));

        // a left button with a click function and no icon tag: its tap calls the page
        exec(bridge, "XSLNavigationPlugin", "setLeftButton", "{\"click\":\"goHome\"}", "13");
        activity.findViewById(com.Drarorel.R.id.back_title_back).performClick();
        assertEquals("window.callHandler(\"goHome\",\"\")", shadowOf(web).getLastEvaluatedJavascript());

        // a clip the server does not have: the page's play call fails
        exec(bridge, "XSLAudioPlugin", "playAudio", "{\"url\":\"" + PropertyUtils.getQuanUrl() + "/no/such.spx\"}", "14");
        waitUntil("the failed play", () -> "window.callbackFromNative(\"14\",false,\"null\")".equals(shadowOf(web).getLastEvaluatedJavascript()));

        // a video capture with no camera app to record it: the camera screen's broadcast answers with no videos
        exec(bridge, "XSLVideoPlugin", "takeVideo", "{\"maxSeconds\":10}", "12");
        Robolectric.buildActivity(CameraPreviewActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.callbackFromNative(\"12\",true,\"{\\\"videos\\\":[]}\")", shadowOf(web).getLastEvaluatedJavascript());

        // logging out in the settings (its confirm dialog's "确定") and in again: the page hears of each
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(com.Drarorel.R.id.setting_main_btn_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.Drarorel.R.id.alert_dialog_cancle).performClick();
        waitUntil("the log-out", () -> "window.callHandler(\"onChangeLogin\",\"{\\\"isLogin\\\":false}\")".equals(shadowOf(web).getLastEvaluatedJavascript()));
        logIn();
        waitUntil("the log-in", () -> "window.callHandler(\"onChangeLogin\",\"{\\\"isLogin\\\":true}\")".equals(shadowOf(web).getLastEvaluatedJavascript()));

        // close: the screen ends
        exec(bridge, "XSLNavigationPlugin", "close", "{}", "11");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageUploadsPicturesOfTheCacheBeforeItPicksAny() throws Exception {
        CommonWebViewActivity activity = openDiscussion();
        WebView web = findWebView(activity.getWindow().getDecorView());
        Object bridge = shadowOf(web).getJavascriptInterface("xslwebview");
        // a picture an earlier page picked: its copy is in the cache
        byte[] jpeg = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
        try (FileOutputStream out = new FileOutputStream(new File(activity.getExternalCacheDir(), "kept.jpg"))) {
            out.write(jpeg);
        }
        exec(bridge, "XSLImagePlugin", "uploadImage", "{\"bizUid\":\"b-1\",\"images\":[\"kept.jpg\"]}", "21");
        waitUntil("the upload's callback", () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("window.callbackFromNative(\"21\","));
        assertEquals("window.callbackFromNative(\"21\",true,\"null\")", shadowOf(web).getLastEvaluatedJavascript());
        String key = UserCenterUtil.getUserId(activity) + "/b-1/kept.jpg";
        assertArrayEquals(jpeg, Base64.getDecoder().decode((String) server.store().table("uploads").first("key", key).get("data")));
    }

    @Test
    public void aCallMadeAsTheScreenClosesIsDropped() throws Exception {
        logIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class)
                .putExtra(CommonWebViewActivity.INTENT_URL, PropertyUtils.getQuanUrl() + "/s/discuss/d-1001");
        ActivityController<CommonWebViewActivity> page = Robolectric.buildActivity(CommonWebViewActivity.class, open).setup();
        Object bridge = shadowOf(findWebView(page.get().getWindow().getDecorView())).getJavascriptInterface("xslwebview");
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        Thread js = new Thread(() -> {
            try {
                exec.invoke(bridge, "XSLNavigationPlugin", "goBack", "{}", "1");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        js.start();
        js.join();
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
