/*
 * Records a video through a camera preview activity and resolves a map holding the file path, the
 * duration in seconds and a thumbnail path. takeVideo picks the output file up front and keeps its
 * path in cameraPath, because the result handler reads that field rather than the returned intent.
 * The listener from the constructor sends REQUEST_CODE_VIDEO results either to dealWithResult or
 * to a rejection. The thumbnail is made on a background thread before the promise resolves.
 * browsePicture opens an image viewer and returns nothing.
 */
package com.obleren.kit.modules;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.provider.MediaStore;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.martin.ads.omoshiroilib.debug.removeit.GlobalConfig;
import com.martin.ads.omoshiroilib.ui.CameraPreviewActivity;
import com.welveza.picture.config.PictureMimeType;
import com.welveza.picture.tools.PictureFileUtils;
import com.welveza.xslimagelib.activity.BrowseImageActivity;
import com.obleren.kit.utils.ClickUtil;
import com.obleren.kit.utils.ImageUtil;

import java.io.File;
import java.util.ArrayList;

public class XslRnVideoModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext reactContext;
    private static final String NAME = "XSLRNVideoPlugin";
    private static final int REQUEST_CODE_VIDEO = 1101;
    /**
     * Pending recording promise, overwritten by each takeVideo call, including calls rejected
     * early.
     */
    private Promise cameraPromise;
    /**
     * Under the MediaStore EXTRA_VIDEO_QUALITY convention, 1 asks for high quality and 0 for low.
     */
    private static final int CONFIG_VIDEO_QUALIRY = 1;
    private static final String OUTPUT_CAMERA_PARH = "/xsl/CameraImage/";
    /**
     * Absolute output path of the latest recording; it stays empty until takeVideo has created a
     * file.
     */
    private String cameraPath = "";

    public XslRnVideoModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        reactContext.addActivityEventListener(new BaseActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                super.onActivityResult(activity, requestCode, resultCode, data);
                // Any other result rejects the pending video promise.
                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == REQUEST_CODE_VIDEO) {//视频
                        dealWithResult(cameraPromise);
                    }
                } else if (requestCode == REQUEST_CODE_VIDEO && cameraPromise != null) {
                    cameraPromise.reject("", "Video recording cancelled");
                    cameraPromise = null;
                }
            }
        });
    }

    /**
     * filePath and seconds are filled on the calling thread, and only the thumbnail extraction
     * runs on a new thread. The finally block resolves even if thumbnail creation throws, so JS
     * then gets the map without a thumbnail key.
     */
    private void dealWithResult(Promise promise) {
        if (promise != null) {
            final String videoPath = cameraPath;
            final WritableMap params = Arguments.createMap();
            params.putString("filePath", videoPath);
            int localVideoDuration = PictureMimeType.getLocalVideoDuration(videoPath);
            params.putInt("seconds", localVideoDuration);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String thumbImegPath = ImageUtil.getVideoThumbPath(videoPath);
                        params.putString("thumbnail", thumbImegPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        cameraPromise.resolve(params);
                    }
                }
            }).start();
        }
    }

    @ReactMethod
    public void takeVideo(int durationLimit, Promise promise) {
        if (ClickUtil.isFastDoubleClick()) {
            promise.reject("", "Repeated request ignored");
            return;
        }
        cameraPromise = promise;
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("", "Activity doesn't exist");
            return;
        }
        if (!isCameraAvailable()) {
            promise.reject("10", "Camera not available");
            return;
        }
        GlobalConfig.isBackgroundFirst = true;
        Intent intent = new Intent(reactContext, CameraPreviewActivity.class);
        // If no activity resolves the intent, nothing is launched and the stored promise stays
        // pending.
        if (intent.resolveActivity(reactContext.getPackageManager()) != null) {
            // 2: 视频文件
            File cameraFile = PictureFileUtils.createCameraFile(reactContext, PictureMimeType.VIDEO, OUTPUT_CAMERA_PARH);
            // Kept in the field so dealWithResult reports this same path once recording returns.
            cameraPath = cameraFile.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPath);
            //限定时长(秒为单位)
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, durationLimit);
            //设置视频录制的质量
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, CONFIG_VIDEO_QUALIRY);
            getCurrentActivity().startActivityForResult(intent, REQUEST_CODE_VIDEO);
        }
    }

    /**
     * Same viewer entry as the image module: urls becomes an ArrayList, and current is the
     * starting index.
     */
    @ReactMethod
    public void browsePicture(int current, ReadableArray urls) {//浏览图片
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        ArrayList<String> imgUrls = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            imgUrls.add(urls.getString(i));
        }
        BrowseImageActivity.go(getCurrentActivity(), imgUrls, current, false);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Any exception from opening the default camera or reading its parameters yields false.
     */
    private boolean isCameraAvailable() {
        try {
            Camera camera = Camera.open();
            camera.getParameters();
            camera.release();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
