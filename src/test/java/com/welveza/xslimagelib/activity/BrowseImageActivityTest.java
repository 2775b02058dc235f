package com.welveza.xslimagelib.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.base.utils.PropertyUtils;
import com.welveza.imageloader.XSLImageLoader;
import com.welveza.xslimagelib.util.FileUtils;
import com.welveza.xslwebview.CommonWebViewActivity;
import com.welveza.xslwebview.CommonWebViewActivityTest;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The image browser with its mosaic editor, as a web page's XSLImagePlugin.editImage opens
 * them: the picture is loaded from the server, painted over in the editor, saved and uploaded
 * (token from the server, then the Qiniu SDK's form upload to its fixed host, which the
 * build's JVM proxy setting sends to the server); the editor hands back the uploaded picture's address.
 */
public class BrowseImageActivityTest extends AppTest {

    @Test
    public void pageEditsAPictureInTheMosaicEditor() throws Exception {
        CommonWebViewActivity page = CommonWebViewActivityTest.openDiscussion();
        WebView web = findWebView(page.getWindow().getDecorView());
        Object bridge = shadowOf(web).getJavascriptInterface("xslwebview");
        String picture = PropertyUtils.getStaticUrl() + "/images/circle/d-1001-1.png?w=48&h=32";
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        exec.invoke(bridge, "XSLImagePlugin", "editImage",
                "{\"index\":0,\"imagePathList\":[{\"imageUrl\":\"" + picture + "\"}]}", "31");
        idleFor(50);

        // the browser shows the picture with the edit bar
        BrowseImageActivity browser = next(page, BrowseImageActivity.class);
        assertEquals("1/1", ((TextView) browser.findViewById(R.id.browse_image_indicator)).getText().toString());
        View editBar = browser.findViewById(R.id.browse_image_edit_bar);
        assertEquals(View.VISIBLE, editBar.getVisibility());
        waitUntil("the picture in the disk cache", () -> XSLImageLoader.getInstance().getCacheFromDisk(picture).length() > 0);
        assertTrue(requested("GET", "/images/circle/d-1001-1.png"));

        // the mosaic editor works on the cached picture
        editBar.performClick();
        DrawPhotoActivity editor = next(browser, DrawPhotoActivity.class);
        ViewGroup content = editor.findViewById(R.id.draw_photo_view);
        waitUntil("the picture in the editor", () -> content.getChildCount() > 0);
        View mosaic = content.getChildAt(content.getChildCount() - 1);
        long t = SystemClock.uptimeMillis();
        mosaic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        mosaic.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 20, 20, 0));
        mosaic.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, 20, 0));

        editor.findViewById(R.id.back_title_right_img).performClick();
        waitUntil("the uploaded picture", editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(requested("POST", "/uploadToken"));
        String url = shadowOf(editor).getResultIntent().getStringExtra("mosaic_image_url");
        String name = url.substring(url.lastIndexOf('/') + 1);
        assertEquals(PropertyUtils.getSocialUrl() + "/images/circle/" + name, url);
        // the server keeps the painted picture under that address
        byte[] saved = Files.readAllBytes(new File(FileUtils.getTempFolderPath(), name).toPath());
        assertTrue(saved.length > 0);
        try (InputStream shown = new URL(url).openStream()) {
            assertArrayEquals(saved, shown.readAllBytes());
        }
    }
}
