/*
 * Takes a video description from JavaScript as a map of local and remote file and screenshot
 * paths, reads all four entries, and shows the remote URL and the local path in a toast over the
 * current activity.
 */
package com.obleren.kit.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.obleren.kit.utils.ToastWrapper;

public class XSLVideoPlayModule extends ReactContextBaseJavaModule {

    private static final String NAME = "XSLVideoPlayPlugin";

    private ReactApplicationContext reactContext;

    /**
     * Package-private map keys the JavaScript caller must use; each is read with getString, so
     * each is expected to hold a string.
     */
    static final String KEY_LOCAL_FILE_PATH = "local_file_path";
    static final String KEY_REMOTE_FILE_URL = "remote_file_url";
    static final String KEY_LOCAL_SCREENSHOT_PATH = "local_screenshot_path";
    static final String KEY_REMOTE_SCREENSHOT_PATH = "remote_screenshot_path";

    public XSLVideoPlayModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void playVideo(ReadableMap map, ReadableArray pathsArray) {
        String localFilePath = map.getString(KEY_LOCAL_FILE_PATH);
        String remoteFileUrl = map.getString(KEY_REMOTE_FILE_URL);
        String localScreenshotPath = map.getString(KEY_LOCAL_SCREENSHOT_PATH);
        String remoteScreenshotPath = map.getString(KEY_REMOTE_SCREENSHOT_PATH);
        // The toast text labels the first value as the remote video and the second as the local
        // video.
        ToastWrapper.showText(getCurrentActivity(), "播放远程视频："+remoteFileUrl + " 本地视频："+localFilePath);
    }
}
