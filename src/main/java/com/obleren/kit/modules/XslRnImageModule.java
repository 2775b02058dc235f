/*
 * Bridges React Native calls to native image capture, album picking and image browsing, and
 * returns file paths to JavaScript through promises. Each capture or pick method stores its
 * promise in a field and starts an activity for result. Later, the listener registered in the
 * constructor matches the request code and settles whichever promise is stored at that moment.
 * takePicture and openCamera share cameraPromise and REQUEST_CODE_CAMERA. selectPicture and
 * openPicture share selectImagePromise, and openPicture's picker reports under request code 188.
 */
package com.obleren.kit.modules;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.welveza.picture.PictureSelector;
import com.welveza.picture.config.PictureMimeType;
import com.welveza.picture.config.PictureSelectionConfig;
import com.welveza.picture.entity.LocalMedia;
import com.welveza.picture.takePhoto.CameraCaptureActivity;
import com.welveza.picture.tools.StringUtils;
import com.welveza.xslimagelib.activity.BrowseImageActivity;
import com.welveza.xslimagelib.activity.ShareImageGridViewActivity;
import com.obleren.R;
import com.obleren.kit.utils.ClickUtil;

import java.util.ArrayList;
import java.util.List;

public class XslRnImageModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext reactContext;
    private static final String NAME = "XSLRNImagePlugin";
    private static final int REQUEST_CODE_CAMERA = 100;
    private static final int REQUEST_CODE_ALBUM = 101;
    /**
     * Pending camera promise, set by takePicture and openCamera and read when a
     * REQUEST_CODE_CAMERA result arrives; nothing clears it after it is settled.
     */
    private Promise cameraPromise;
    /**
     * Pending pick promise shared by selectPicture and openPicture, settled by results for
     * REQUEST_CODE_ALBUM or 188.
     */
    private Promise selectImagePromise;

    public XslRnImageModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // Registered once per module instance; results with any other request code are ignored
        // here.
        reactContext.addActivityEventListener(new BaseActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                super.onActivityResult(activity, requestCode, resultCode, data);
                if (requestCode == REQUEST_CODE_CAMERA) {//相机
                    dealWithResult(resultCode, data, cameraPromise);
                } else if (requestCode == REQUEST_CODE_ALBUM) {//相册
                    dealWithResult(resultCode, data, selectImagePromise);
                } else if (requestCode == 188) {//图片选择器
                    dealWithPictureSelectorResult(resultCode, data, selectImagePromise);
                }
            }
        });
    }

    /**
     * Settles a camera or album promise from a "path" extra holding a serialized list of path
     * strings. CANCELED rejects; OK resolves with a JS array of those paths, or rejects if the
     * extra is absent. Any other result code, or a null promise, leaves everything untouched.
     */
    private void dealWithResult(int resultCode, Intent data, Promise promise) {
        if (promise != null) {
            if (resultCode == Activity.RESULT_CANCELED) {
                promise.reject("", "Take picture canceled");
            } else if (resultCode == Activity.RESULT_OK) {
                List<String> serializableExtra = (List<String>) data.getSerializableExtra("path");
                if (serializableExtra != null) {
                    WritableArray result = Arguments.createArray();
                    for (String path:serializableExtra) {
                        result.pushString(path);
                    }
                    promise.resolve(result);
                } else {
                    promise.reject("", "Failed to get take picture results");
                }
            }
        }
    }

    private void dealWithPictureSelectorResult(int resultCode, Intent data, Promise promise) {
        if (promise != null) {
            if (resultCode == Activity.RESULT_CANCELED) {
                promise.reject("", "Take picture canceled");
            } else if (resultCode == Activity.RESULT_OK) {
                List<LocalMedia> serializableExtra = (List<LocalMedia>) data.getSerializableExtra("path");
                if (serializableExtra != null) {
                    WritableArray result = Arguments.createArray();
                    for (LocalMedia path : serializableExtra) {
                        // Cropped images carry a cut path, which is preferred so JS gets the
                        // cropped file; otherwise the original path is used.
                        if (StringUtils.isEmpty(path.getCutPath())) {
                            result.pushString(path.getPath());
                        } else {
                            result.pushString(path.getCutPath());
                        }
                    }
                    promise.resolve(result);
                } else {
                    promise.reject("", "Failed to get take picture results");
                }
            }
        }
    }

    /**
     * Builds a JSON params string such as {"maxPhotoCount":3,"preview":false} for the capture
     * activity; the paths arrive later through the activity listener.
     */
    @ReactMethod
    public void takePicture(int maxPhotoCount, Promise promise) {//接收js的参数
        if (ClickUtil.isFastDoubleClick()) {
            promise.reject("", "Repeated request ignored");
            return;
        }
        // Stored before the activity and camera checks, so an earlier pending camera request loses
        // its promise even when this one is rejected right away.
        cameraPromise = promise;
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("", "Activity doesn't exist");
            return;
        }
        // The probe opens and releases the camera, and it runs before the capture activity is
        // launched.
        if (!isCameraAvailable()) {
            promise.reject("10", "Camera not available");
            return;
        }
        try {
            Intent intent = new Intent(reactContext, CameraCaptureActivity.class);
            JSONObject json = new JSONObject();
            json.put("maxPhotoCount", maxPhotoCount);
            json.put("preview", false);
            intent.putExtra("params", json.toJSONString());
            getCurrentActivity().startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    /**
     * Opens the album grid capped at limit images; that activity reports string paths under
     * REQUEST_CODE_ALBUM.
     */
    @ReactMethod
    public void selectPicture(int limit, Promise promise) {//相册选择的数量
        if (ClickUtil.isFastDoubleClick()) {
            promise.reject("", "Repeated request ignored");
            return;
        }
        selectImagePromise = promise;
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("", "Activity doesn't exist");
            return;
        }
        try {
            Intent intent = new Intent(reactContext, ShareImageGridViewActivity.class);
            intent.putExtra("limit", limit);
            getCurrentActivity().startActivityForResult(intent, REQUEST_CODE_ALBUM);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    /**
     * Has no promise, and a fast repeat click is dropped silently. urls is copied into an
     * ArrayList of strings for the viewer, and current is the starting index.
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
    @ReactMethod
    public void cleanTmpDirectory() {
        //TODO: 相机相册如果用到tmp 在此删除
    }

    /**
     * Same flow as takePicture, but the caller's ext string is passed through unchanged as the
     * params extra.
     */
    @ReactMethod
    public void openCamera(String ext,Promise promise) {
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
        try {
            Intent intent = new Intent(reactContext, CameraCaptureActivity.class);
            intent.putExtra("params", ext);
            getCurrentActivity().startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    @ReactMethod
    public void openPicture(String ext,Promise promise) {
        if (ClickUtil.isFastDoubleClick()) {
            promise.reject("", "Repeated request ignored");
            return;
        }
        selectImagePromise = promise;
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("", "Activity doesn't exist");
            return;
        }
        // A maxPhotoCount missing from ext reads as 0 through getIntValue.
        JSONObject object = JSONObject.parseObject(ext);
        int maxSelectNum = object.getIntValue("maxPhotoCount");
        int themeId;
        // Example: 0 becomes 1 with the single-select style; 9 stays 9 with the multi-select
        // style; 1 keeps the single style.
        if (maxSelectNum == 0) {
            maxSelectNum = 1;
            themeId = R.style.picture_xsl_single_style;
        } else if (maxSelectNum > 1) {
            themeId = R.style.picture_xsl_style;
        } else {
            themeId = R.style.picture_xsl_single_style;
        }
        PictureSelectionConfig.getInstance();
        // 2 多选, 1 单选
        int mode = 2;
        // Mode 1 is used only when exactly one image may be picked; for 9, mode stays 2.
        if (maxSelectNum == 1) {
            mode = 1;
        }
        // Cropping is on at a 1:1 ratio, which is why the result handler checks for a cut path. At
        // least one image must be picked, and the camera button is hidden.
        PictureSelector.create(getCurrentActivity())
                .openGallery(PictureMimeType.ofImage())
                .theme(themeId)//主题样式
                .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(3)// 每行显示个数 int
                .enableCrop(true)// 是否裁剪 true or false
                .withAspectRatio(1, 1)//裁剪比例
                .isCamera(false)// 是否显示拍照按钮 true or false
                .selectionMode(mode)// 多选 or 单选
                .glideOverride(340, 340)// 优化图片列表
                .forResult(188);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Opens the default camera and reads its parameters. Any exception, such as when another
     * client holds the camera, yields false.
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
