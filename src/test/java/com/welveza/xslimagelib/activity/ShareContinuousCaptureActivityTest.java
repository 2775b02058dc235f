/*
 * Runs continuous capture as a page's takePicture call opens it, with the camera shadow supplying
 * a small picture. After the bridge call, the test builds the started activity from its intent. It
 * then fires surfaceCreated on the fake holder's callbacks itself so the camera can start, and
 * presses the shutter twice. The first preview is cancelled and the done button's count drops
 * back. The second is confirmed, which finishes the screen and sends the page a success callback
 * carrying a jpg file name and base64 data.
 */
package com.welveza.xslimagelib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.SurfaceHolder;
import android.webkit.WebView;
import android.widget.TextView;

import com.Drarorel.OwnSandboxAppTest;
import com.Drarorel.R;
import com.welveza.picture.takePhoto.CameraCaptureActivityTest;
import com.welveza.xslimagelib.view.DossierSurfaceView;
import com.welveza.xslimagelib.view.PreviewDialog;
import com.welveza.xslwebview.CommonWebViewActivity;
import com.welveza.xslwebview.CommonWebViewActivityTest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Continuous capture as a web page's XSLImagePlugin.takePicture opens it (with preview): a
 * shot dismissed in the preview is not counted, the confirmed one is saved and handed back to the
 * page (file name and thumbnail).
 * The camera's sensor is CameraCaptureActivityTest's (it hands out a small JPEG).
 */
@Config(shadows = CameraCaptureActivityTest.ShadowCameraWithSensor.class)
public class ShareContinuousCaptureActivityTest extends OwnSandboxAppTest {

    /**
     * The bridge's class is not known here, so exec is found and called by reflection; idling 50
     * ms afterwards lets the work it posted run.
     */
    private static void exec(Object bridge, String service, String function, String params, String callbackId) throws Exception {
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        exec.invoke(bridge, service, function, params, callbackId);
        idleFor(50);
    }

    @Test
    public void pageTakesAPictureWithPreview() throws Exception {
        CommonWebViewActivity page = CommonWebViewActivityTest.openDiscussion();
        WebView web = findWebView(page.getWindow().getDecorView());
        Object bridge = shadowOf(web).getJavascriptInterface("xslwebview");
        // Limit 2 with callback id 41, the id the final callback is matched on.
        exec(bridge, "XSLImagePlugin", "takePicture", "{\"limit\":2}", "41");
        ShareContinuousCaptureActivity camera = Robolectric.buildActivity(ShareContinuousCaptureActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        DossierSurfaceView surface = camera.findViewById(R.id.mSurfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Iterates over a copy of the callback list, so a callback that adds or removes callbacks
        // while running does not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        TextView done = camera.findViewById(R.id.quit);

        // a shot dismissed in the preview does not count
        camera.findViewById(R.id.camera_btn).performClick();
        idleFor(50);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof PreviewDialog && preview.isShowing());
        // The done label counts the shot in parentheses while its preview is still open;
        // cancelling removes it from the count.
        assertEquals("确定(1)", done.getText().toString());
        preview.findViewById(R.id.preview_cancel).performClick();
        assertEquals("确定", done.getText().toString());

        // the confirmed one is saved, the screen ends and the page gets it
        camera.findViewById(R.id.camera_btn).performClick();
        idleFor(50);
        ShadowDialog.getLatestDialog().findViewById(R.id.preview_ok).performClick();
        waitUntil("the saved shot", camera::isFinishing);
        // The callback must carry id 41 followed by true for success.
        waitUntil("the page's callback", () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript())
                .startsWith("window.callbackFromNative(\"41\",true,"));
        // The file name sits in JSON that is itself quoted inside the JavaScript string, so its
        // quotes arrive escaped with backslashes; the pattern matches that escaped form and
        // captures digits followed by .jpg.
        Matcher name = Pattern.compile("filename\\\\\":\\\\\"([0-9]+\\.jpg)").matcher(shadowOf(web).getLastEvaluatedJavascript());
        assertTrue(shadowOf(web).getLastEvaluatedJavascript(), name.find());
        // Passes the whole script as the assertion message, so a failure shows what the page
        // received.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript(), shadowOf(web).getLastEvaluatedJavascript().contains("base64,"));
    }
}
