/*
 * Drives CameraCaptureActivity under Robolectric with a shadow camera whose takePicture returns a
 * real JPEG, so a shot can be previewed, saved and handed back. createPreviewSurface fires the
 * surface callbacks of the screen's CameraSurfaceView, which opens the camera and starts the
 * preview, then reads that camera from a private field. The tests cover the shutter, preview and
 * confirm path with its result and local broadcast, a device offering only a 16:9 preview size,
 * and flash cycling on a camera whose only flash mode is off.
 */
package com.welveza.picture.takePhoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceHolder;
import android.widget.ImageView;

import com.Drarorel.OwnSandboxAppTest;
import com.Drarorel.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Camera capture with preview, opened as the kit's XSLRNImagePlugin.openCamera opens it.
 * Robolectric's camera stands in for the device; its shots are empty, so here its sensor hands
 * out a small JPEG (which is what a device's JPEG callback gets).
 */
@Config(shadows = CameraCaptureActivityTest.ShadowCameraWithSensor.class)
public class CameraCaptureActivityTest extends OwnSandboxAppTest {

    /** Size in bytes of the last shot. */
    static int jpegSize;

    @Implements(Camera.class)
    public static class ShadowCameraWithSensor extends ShadowCamera {
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // A 64x48 frame filled with one color gives a small but valid JPEG; its byte count is
            // kept in jpegSize for the later file-length check.
            Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.rgb(200, 120, 40));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpegSize = out.size();
            // Only the JPEG callback gets the bytes; the shutter and raw callbacks are not called,
            // and the camera argument of onPictureTaken is null.
            if (jpeg != null) {
                jpeg.onPictureTaken(out.toByteArray(), null);
            }
        }
    }

    @Test
    public void shotIsPreviewedThenSavedAndHandedBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<Intent> selected = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            // Collects each com.media.selected broadcast, so the test can check none is sent
            // before confirmation and read the callbackId afterwards.
            public void onReceive(Context c, Intent i) { selected.add(i); }
        }, new IntentFilter("com.media.selected"));
        Intent open = new Intent(app, CameraCaptureActivity.class)
                .putExtra("params", "{\"maxPhotoCount\":1,\"preview\":true,\"callbackId\":\"c1\"}");
        CameraCaptureActivity screen = Robolectric.buildActivity(CameraCaptureActivity.class, open).setup().get();

        Camera camera = createPreviewSurface(screen);
        assertNotNull(camera);
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(90, shadowOf(camera).getDisplayOrientation());

        // shutter: the shot shows in the preview dialog, nothing is saved yet
        screen.findViewById(R.id.camera_btn).performClick();
        // Gives the picture callback time to run and show its dialog before the latest dialog is
        // read.
        idleFor(50);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof PreviewDialog && preview.isShowing());
        ImageView shot = preview.findViewById(R.id.preview_view);
        assertNotNull(((BitmapDrawable) shot.getDrawable()).getBitmap());
        assertTrue(selected.isEmpty());

        // confirm: saved to a file, handed back as the result and the broadcast
        preview.findViewById(R.id.preview_ok).performClick();
        // The activity finishes once the shot is written, so isFinishing marks the end of the
        // save.
        waitUntil("the saved shot", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ArrayList<String> paths = (ArrayList<String>) shadowOf(screen).getResultIntent().getSerializableExtra("path");
        assertEquals(1, paths.size());
        // The saved file's length equals the bytes the shadow produced, so the JPEG is written
        // unchanged.
        assertEquals(jpegSize, new File(paths.get(0)).length());
        assertEquals("c1", selected.get(0).getStringExtra("callbackId"));
    }

    @Test
    public void cameraWithoutA4To3PreviewSizePreviewsAtAnotherSize() throws Exception {
        // a back camera that previews in 16:9 only
        Camera device = Camera.open();
        // initSupportedPreviewSizes resets the list before 1280x720 is added, leaving no 4:3 size
        // among the supported preview sizes.
        shadowOf(device.getParameters()).initSupportedPreviewSizes();
        shadowOf(device.getParameters()).addSupportedPreviewSize(1280, 720);
        // Released so the activity can open the camera itself; the test relies on these size
        // settings still holding for the camera it opens.
        device.release();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CameraCaptureActivity.class)
                .putExtra("params", "{\"maxPhotoCount\":1}");
        CameraCaptureActivity screen = Robolectric.buildActivity(CameraCaptureActivity.class, open).setup().get();
        Camera camera = createPreviewSurface(screen);
        assertTrue(shadowOf(camera).isPreviewing());
        // With no 4:3 size offered, the preview takes the 16:9 size, the only one available.
        assertEquals(1280, camera.getParameters().getPreviewSize().width);
    }

    @Test
    public void flashButtonLeavesACameraWithoutFlashOff() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CameraCaptureActivity.class)
                .putExtra("params", "{\"maxPhotoCount\":1}");
        CameraCaptureActivity screen = Robolectric.buildActivity(CameraCaptureActivity.class, open).setup().get();
        // a camera with no flash, as many front cameras: "off" is its only mode
        Camera.Parameters parameters = createPreviewSurface(screen).getParameters();
        // Only off is supported, so the flash clicks below must leave the mode at off.
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF);
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

        // off -> auto -> on: neither is set, a device would refuse them
        screen.findViewById(R.id.flash_status).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, parameters.getFlashMode());
        screen.findViewById(R.id.flash_status).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, parameters.getFlashMode());
    }

    /** The display creates the screen's preview surface: the camera opens and previews on it. */
    private static Camera createPreviewSurface(CameraCaptureActivity screen) throws Exception {
        CameraSurfaceView surface = screen.findViewById(R.id.ps_camera_surface_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Iterates over a copy because a callback may add or remove holder callbacks while the
        // loop runs.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // The opened camera is only reachable through the view's private camera field.
        Field field = CameraSurfaceView.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(surface);
    }
}
