/*
 * Exercises the discussion circle screen by calling its JavaScript bridge, registered as
 * androidNative, through reflection. Each call is judged by the activity it started, the script
 * sent to the web view, or the rows it left in the test server's tables. The tests cover bridge
 * navigation, recreation, a recorded tone saved as Speex and then uploaded and replayed, and album
 * picking with preview and upload. They also cover a picker cancel path, a failed compression, and
 * the offline asset bundle served to the web view. The fake microphone set by the recording test
 * is cleared after each test.
 */
package com.obleren.epocket.features.discussioncircle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.GridView;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.base.utils.PropertyUtils;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.features.guide.view.ClinicalGuideInfoActivity;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.features.image.BrowseImageActivity;
import com.obleren.epocket.repository.UserRepository;
import com.welveza.audio.AudioPlayer;
import com.welveza.discussioncircle.DiscussionCircleService;
import com.welveza.discussioncircle.photo.ShareImageGridViewActivity;
import com.welveza.xslimagelib.FakeMediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpCookie;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

/**
 * The discussion circle opened from the home tab, its page bridge androidNative (and the
 * photo pickers it opens and the album pick and upload), its offline assets,
 * recording an audio comment in Speex and sending it (uploads: the Qiniu SDK's form upload
 * to its fixed hosts, which the build's JVM proxy setting sends to the server).
 */
public class CircleActivityTest extends AppTest {

    /**
     * Clears the tone source so later tests in the JVM do not record from it.
     */
    @After
    public void clearMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    /**
     * Builds the home tab, lets it load for 300 ms, clicks the circle entry and returns the circle
     * activity it started.
     */
    private CircleActivity openCircleFromHome() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        idleFor(300);
        main.findViewById(R.id.entry_circle).performClick();
        return next(main, CircleActivity.class);
    }

    /**
     * Matches public methods by name and argument count only, so the first overload with that
     * count wins. Boxed arguments such as 5001 are unboxed by invoke for int parameters.
     * setAccessible lets a public method of a non-public bridge class be invoked from here. An
     * AssertionError is thrown when no method matches.
     */
    private static Object call(Object bridge, String method, Object... args) throws Exception {
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new AssertionError("no bridge method " + method);
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so each check sees only what the
     * latest bridge call started; it returns null when nothing was started.
     */
    private static String startedClass(CircleActivity circle) {
        Intent next = shadowOf(circle).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void homeCircleEntryOpensTheCirclePageWhoseBridgeOpensTheApp() throws Exception {
        logIn();
        CircleActivity circle = openCircleFromHome();
        WebView web = circle.findViewById(R.id.base_web_view);
        assertEquals(PropertyUtils.getQuanUrl(), shadowOf(web).getLastLoadedUrl());
        // the page's own requests carry the session cookie the circle sets for its domain
        assertTrue(HttpCookie.domainMatches(".forum.example", Uri.parse(PropertyUtils.getQuanUrl()).getHost()));
        assertTrue(CookieManager.getInstance().getCookie("forum.example").contains("sessionKey=" + UserRepository.getInstance().getSessionKey()));
        Object bridge = shadowOf(web).getJavascriptInterface("androidNative");
        assertNotNull(bridge);
        // The service started on opening is taken off its queue here;
        // theCircleKeepsItsPageAssetsOffline checks it.
        shadowOf(circle).getNextStartedService();

        call(bridge, "openGuide", 5001);
        assertEquals(ClinicalGuideInfoActivity.class.getName(), startedClass(circle));
        call(bridge, "openBook", 2);
        assertEquals(BookDetailsActivity.class.getName(), startedClass(circle));
        // browseImage takes JSON with the image urls and the start index; the looper runs before
        // the started activity is checked.
        call(bridge, "browseImage", "{\"urls\":[\"" + PropertyUtils.getQuanUrl() + "/a.png\"],\"index\":0}");
        idleFor(100);
        assertEquals(BrowseImageActivity.class.getName(), startedClass(circle));
        call(bridge, "selectImageFromAlbum", 0);
        idleFor(100);
        assertEquals(ShareImageGridViewActivity.class.getName(), startedClass(circle));

        // Showing the layout adds a view tagged audio to the root, and hiding removes it, which
        // the two lookups below check.
        call(bridge, "showAudioCommentLayout", "{\"discussUid\":\"d-1001\",\"commentUid\":\"\",\"title\":\"按住说话\"}");
        idleFor(100);
        assertNotNull(circle.findViewById(R.id.base_web_view).getRootView().findViewWithTag("audio"));
        call(bridge, "hideAudioCommentLayout");
        idleFor(100);
        assertEquals(null, circle.findViewById(R.id.base_web_view).getRootView().findViewWithTag("audio"));
    }

    @Test
    public void aRecreatedCircleShowsItsPageOnce() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CircleActivity.class)
                .putExtra(CircleActivity.INTENT_URL, PropertyUtils.getQuanUrl());
        // recreate destroys and rebuilds the activity; a single child in fragment_circle shows the
        // page was not added a second time.
        CircleActivity circle = Robolectric.buildActivity(CircleActivity.class, open).setup().recreate().get();
        assertEquals(1, ((ViewGroup) circle.findViewById(R.id.fragment_circle)).getChildCount());
    }

    @Test
    public void holdingTheRecordButtonRecordsSpeexAndSendsItAsAComment() throws Exception {
        logIn();
        // a 440 Hz tone at the microphone, delivered at real pace
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // t counts samples across calls, so the sine continues without a jump from one buffer
            // to the next.
            int t;

            @Override
            public int readInShortArray(short[] a, int off, int size, boolean blocking) {
                for (int i = 0; i < size; i++, t++) {
                    // Samples at 8000 Hz with amplitude 8000; for example t = 2 gives 8000 ×
                    // sin(2π × 440 × 2 / 8000) = 8000 × sin(0.691) ≈ 5099.
                    a[off + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * t / 8000.0));
                }
                // At 8000 samples a second, size samples last size / 8 ms, so a 160-sample read
                // sleeps 20 ms.
                SystemClock.sleep(size / 8);
                return size;
            }
        });
        CircleActivity circle = openCircleFromHome();
        WebView web = circle.findViewById(R.id.base_web_view);
        Object bridge = shadowOf(web).getJavascriptInterface("androidNative");
        call(bridge, "showAudioCommentLayout", "{\"discussUid\":\"d-1001\",\"commentUid\":\"\",\"title\":\"按住说话\"}");
        idleFor(100);
        View record = web.getRootView().findViewById(R.id.btnRecord);
        long t0 = SystemClock.uptimeMillis();
        // Down at t0, 1.5 s of looper time, then up at t0 + 1500, which holds the record button
        // for a second and a half.
        record.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idleFor(1500);
        record.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 1500, MotionEvent.ACTION_UP, 1, 1, 0));
        waitUntil("the upload token request", () -> requested("POST", "/uploadToken"));

        // The recording is looked for under external storage first, and under the app's files
        // directory when nothing is found there.
        File[] files = new File(Environment.getExternalStorageDirectory(), "welveza/au").listFiles((d, n) -> n.endsWith(".spx"));
        if (files == null || files.length == 0) {
            files = new File(circle.getFilesDir(), "welveza/au").listFiles((d, n) -> n.endsWith(".spx"));
        }
        assertTrue("a recorded .spx file", files != null && files.length > 0);
        byte[] spx = readAll(files[files.length - 1]);
        assertEquals("Speex   ", new String(spx, 0, 8, "US-ASCII"));
        // Reads a little-endian 16-bit value from bytes 36 and 37; bytes 0x40, 0x1F give 0x1F40 =
        // 8000.
        int rate = (spx[36] & 0xff) | (spx[37] & 0xff) << 8;
        int packet = spx[64] & 0xff;
        assertEquals(8000, rate);
        // The test treats the file as an 80-byte header followed by packets of the length read at
        // offset 64. 25 packets of one 160-sample frame at 8000 Hz make the half second.
        assertTrue(packet > 0 && (spx.length - 80) / packet >= 25);  // at least half a second
        // the packets decode back to the tone, not to silence
        org.xiph.speex.SpeexDecoder dec = new org.xiph.speex.SpeexDecoder();
        // Arguments: mode 0, 8000 Hz, one channel, no enhancement, matching the rate read from the
        // header.
        dec.init(0, 8000, 1, false);
        short[] pcm = new short[160];
        double energy = 0;
        // The first 20 packets are decoded, but only packets 10 to 19 are summed, skipping the
        // decoder's start; 10 frames × 160 samples gives the 1600 used below.
        for (int k = 0, off = 80; k < 20; k++, off += packet) {
            dec.processData(spx, off, packet);
            int n = dec.getProcessedData(pcm, 0);
            for (int i = 0; k >= 10 && i < n; i++) {
                energy += pcm[i] * (double) pcm[i];
            }
        }
        // A pure tone of amplitude 8000 has an rms near 5657, and silence near 0, so 1000
        // separates the two.
        assertTrue("decoded rms " + Math.sqrt(energy / 1600), Math.sqrt(energy / 1600) > 1000);

        // the recording is uploaded under the discussion's key root, then the comment is sent
        waitUntil("the sent comment", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The upload key is the user id, then the discussion uid, then the file name.
        String key = UserRepository.getInstance().getUserId() + "/d-1001/" + files[files.length - 1].getName();
        // The uploads table holds the data in Base64, which must decode to the recorded file byte
        // for byte.
        assertArrayEquals(spx, Base64.getDecoder().decode((String) server.store().table("uploads").first("key", key).get("data")));

        // the comment names the uploaded file: the page's play button downloads it from the link the server gives
        Map<String, Object> comment = server.store().table("circle_comments").first("comment", files[files.length - 1].getName());
        // (an earlier download that failed before writing left an empty file of that name)
        File played = new File(AudioPlayer.getExternalDirForRecord(), files[files.length - 1].getName());
        // createNewFile returns true only when the file did not exist, so this also asserts that
        // no earlier file was left there.
        assertTrue(played.createNewFile());
        call(bridge, "playAudio", "{\"audioFileUrl\":\"" + comment.get("audioFileUrl") + "\",\"timeLength\":2}");
        // Matching the length shows the empty file was replaced by the download rather than taken
        // as already fetched.
        waitUntil("the downloaded comment", () -> played.length() == spx.length);
        assertArrayEquals(spx, readAll(played));
    }

    @Test
    public void albumPicturesArePickedPreviewedAndUploaded() throws Exception {
        logIn();
        // The fake media store gives the picker a single 64×48 yellow picture in the Camera album.
        FakeMediaStore media = FakeMediaStore.install();
        media.addPicture("Camera", "c.jpg", 64, 48, Color.YELLOW);
        CircleActivity circle = openCircleFromHome();
        WebView web = circle.findViewById(R.id.base_web_view);
        Object bridge = shadowOf(web).getJavascriptInterface("androidNative");

        // the page asks for up to 3 album pictures: the circle's picker keeps copies of the picks
        call(bridge, "selectImageFromAlbum", 3);
        idleFor(100);
        Intent pick = shadowOf(circle).getNextStartedActivity();
        ShareImageGridViewActivity picker = Robolectric.buildActivity(ShareImageGridViewActivity.class, pick).setup().get();
        idleFor(50);
        GridView grid = picker.findViewById(R.id.imageGridView);
        // Clicking grid position 0 selects the picture; quit then finishes the picker with the
        // picked paths as its result.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        picker.findViewById(R.id.quit).performClick();
        waitUntil("the kept copies", picker::isFinishing);
        // picpaths lists the copies the picker wrote; a non-empty first file shows a copy was
        // made.
        ArrayList<String> copies = (ArrayList<String>) shadowOf(picker).getResultIntent().getSerializableExtra("picpaths");
        assertTrue(new File(copies.get(0)).length() > 0);

        // back in the circle: the page gets their thumbnails
        shadowOf(circle).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // String.valueOf turns a null script into null text, so the poll stays false instead of
        // throwing before any script has run.
        waitUntil("the page's preview", () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("javascript:previewImages("));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript(),
                shadowOf(web).getLastEvaluatedJavascript().contains(new File(copies.get(0)).getName()));

        // the page shares them: uploaded, then the discussion is created showing the uploaded picture
        call(bridge, "shareImages", "{\"groupUID\":\"g-1\",\"content\":\"术后复查\",\"imageUrls\":[{\"imagePath\":\"" + copies.get(0) + "\"}]}");
        waitUntil("the shared discussion", () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("javascript:onShareImageSuccess("));
        List<?> images = (List<?>) server.store().table("circle_topics").first("description", "术后复查").get("images");
        // The stored image URL is fetched and compared with the copy, so the uploaded picture must
        // match it byte for byte.
        assertArrayEquals(readAll(new File(copies.get(0))), readAll(new URL((String) images.get(0)).openStream()));
    }

    @Test
    public void aPickDroppedAfterACancelledBackIsNotKept() throws Exception {
        FakeMediaStore media = FakeMediaStore.install();
        media.addPicture("Camera", "c.jpg", 64, 48, Color.YELLOW);
        media.addPicture("Camera", "d.jpg", 64, 48, Color.BLUE);
        // The picker is started directly, allowing up to six pictures, with the limit passed as a
        // string.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), ShareImageGridViewActivity.class).putExtra("maxImage", "6");
        ShareImageGridViewActivity picker = Robolectric.buildActivity(ShareImageGridViewActivity.class, pick).setup().get();
        idleFor(50);
        GridView grid = picker.findViewById(R.id.imageGridView);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // Both pictures are now selected.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);

        // back, "取消" in its dialog, then one pick is dropped: only the other is kept
        picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(50);
        // Clicking position 1 again drops that pick, so one path is returned.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        picker.findViewById(R.id.quit).performClick();
        waitUntil("the kept copy", picker::isFinishing);
        assertEquals(1, ((ArrayList<?>) shadowOf(picker).getResultIntent().getSerializableExtra("picpaths")).size());
    }

    @Test
    public void aShotThatCannotBeCompressedIsReportedAndKept() throws Exception {
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        byte[] data = "not a picture".getBytes("UTF-8");
        java.nio.file.Files.write(shot.toPath(), data);
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);  // decodes as a device does

        // over the size limit (0 MB here), but it does not decode: failure, and the file stays
        assertEquals(null, com.welveza.discussioncircle.photo.photoutil.BaseImageUtil.CompressAndSaveBitmap(shot.getPath(), 0));
        assertArrayEquals(data, readAll(shot));
    }

    @Test
    public void theCircleKeepsItsPageAssetsOffline() throws Exception {
        CircleActivity circle = openCircleFromHome();
        Intent start = shadowOf(circle).getNextStartedService();
        assertEquals(DiscussionCircleService.class.getName(), start.getComponent().getClassName());
        // The service is started by hand with flags 0 and start id 1, since Robolectric only
        // records the start intent.
        Robolectric.buildService(DiscussionCircleService.class, start).create().startCommand(0, 1);
        File js = new File(com.welveza.discussioncircle.helper.FileHelper.getAssetDirPath(), "asset/js/circle.js");
        waitUntil("the unpacked assets", js::exists);
        // The service's version check went out with version=0.
        assertTrue(requested("GET", "/api/check/version?version=0"));

        // the circle's web view answers asset requests of the circle host from there
        CustomCircleWebView web = circle.findViewById(R.id.base_web_view);
        // The client is called directly with a hand-built request for the same asset under the
        // circle's URL. A non-null answer with the JavaScript type and the unpacked file's length
        // shows the asset came from disk.
        WebResourceResponse local = shadowOf(web).getWebViewClient().shouldInterceptRequest(web,
                request(PropertyUtils.getQuanUrl() + "/asset/js/circle.js"));
        assertNotNull(local);
        assertEquals("application/x-javascript", local.getMimeType());
        assertEquals(js.length(), readAll(local.getData()).length);
    }

    /**
     * A minimal GET request for a sub-resource with no headers, enough for shouldInterceptRequest
     * to go by its URL.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static byte[] readAll(File f) throws Exception {
        try (InputStream in = new FileInputStream(f)) {
            return readAll(in);
        }
    }

    /**
     * Copies the stream in 8 KB chunks until read returns no more bytes, then closes it.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
