// Stand-in for the omoshiroi camera library's CameraPreviewActivity (not served; its filters and
// GL preview are not needed): records the video with the system camera app into the path given
// in "output" or MediaStore.EXTRA_OUTPUT, honouring EXTRA_DURATION_LIMIT and EXTRA_VIDEO_QUALITY,
// and returns RESULT_OK with that path in "output" once the file exists. It also sends the local
// broadcast "com.obleren.ps.new_video" (with "output", and "cancel" when nothing was recorded),
// which the web view's video plugin (XSLVideoPlugin) waits for.
package com.martin.ads.omoshiroilib.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.martin.ads.omoshiroilib.debug.removeit.GlobalConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CameraPreviewActivity extends Activity {

    private static final int REQUEST_VIDEO = 1;
    private String outputPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        outputPath = in.getStringExtra("output");
        if (outputPath == null) {
            Object extra = in.getExtras() != null ? in.getExtras().get(MediaStore.EXTRA_OUTPUT) : null;
            if (extra != null) {
                outputPath = extra instanceof Uri ? ((Uri) extra).getPath() : extra.toString();
            }
        }
        if (savedInstanceState != null) {
            return;
        }
        Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (in.hasExtra(MediaStore.EXTRA_DURATION_LIMIT)) {
            capture.putExtra(MediaStore.EXTRA_DURATION_LIMIT, in.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        }
        if (in.hasExtra(MediaStore.EXTRA_VIDEO_QUALITY)) {
            capture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, in.getIntExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1));
        }
        // GlobalConfig.isVideoOnly is never read here; ACTION_VIDEO_CAPTURE can only record video,
        // so this activity takes no photo even when the flag is false, unlike the library's camera
        // screen, whose flag being false also allows photos.
        if (GlobalConfig.isBackgroundFirst) {
            capture.putExtra("android.intent.extras.CAMERA_FACING", 0);
        }
        if (capture.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(capture, REQUEST_VIDEO);
        } else {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            sendNewVideo(false);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_VIDEO) {
            return;
        }
        boolean recorded = resultCode == RESULT_OK && data != null && data.getData() != null && outputPath != null
                && copy(data.getData(), new File(outputPath));
        if (recorded) {
            Intent result = new Intent();
            result.putExtra("output", outputPath);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        sendNewVideo(recorded);
        finish();
    }

    private void sendNewVideo(boolean recorded) {
        Intent broadcast = new Intent("com.obleren.ps.new_video");
        broadcast.putExtra("output", outputPath);
        broadcast.putExtra("cancel", !recorded);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    private boolean copy(Uri source, File target) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = getContentResolver().openInputStream(source);
            if (in == null) {
                return false;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }
}
