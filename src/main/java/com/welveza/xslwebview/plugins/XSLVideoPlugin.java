/*
 * Connects web page calls to native video capture, gallery selection and upload. exec stores the
 * callback id and cache directory and then dispatches by function name. Capture and selection only
 * launch screens. Their results arrive as local broadcasts, which the two receivers registered in
 * the constructor turn into JSON with the file name, length in whole seconds and a base64
 * thumbnail, and send to the stored callback id. Selected videos are first copied into the
 * external cache directory, whose file names uploadVideo later takes back and resolves. destroy
 * unregisters both receivers.
 */
package com.welveza.xslwebview.plugins;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.martin.ads.omoshiroilib.debug.removeit.GlobalConfig;
import com.martin.ads.omoshiroilib.ui.CameraPreviewActivity;
import com.qiniu.android.utils.StringUtils;
import com.welveza.cloud.callback.UploadCallback;
import com.welveza.picture.PictureSelector;
import com.welveza.picture.config.PictureMimeType;
import com.welveza.picture.entity.LocalMedia;
import com.welveza.picture.tools.MediaUtils;
import com.welveza.xslimagelib.util.FileUploadUtil;
import com.welveza.xslwebview.XSLWebViewInterface;
import com.welveza.xslwebview.XSLWebViewPlugin;
import com.welveza.xslwebview.util.FileUtils;
import com.obleren.base.utils.UserCenterUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class XSLVideoPlugin extends XSLWebViewPlugin {

    private static final String NAME = "XSLVideoPlugin";

    private static final String FUNCTION_TAKE_VIDEO = "takeVideo";
    private static final String FUNCTION_SELECT_VIDEO = "selectVideo";
    private static final String FUNCTION_UPLOAD_VIDEO = "uploadVideo";

    private static final String OUTPUT_CAMERA_PARH = "/xsl/CameraImage/";
    /**
     * Passed as MediaStore.EXTRA_VIDEO_QUALITY, where 1 requests high quality.
     */
    private static final int CONFIG_VIDEO_QUALIRY = 1;

    /**
     * Set just before the camera screen opens and read by the new-video receiver, so it names the
     * most recent capture target.
     */
    private String cameraPath = "";
    /**
     * Replaced on every selection broadcast; CacheFileTask copies it when constructed so that
     * later broadcasts do not change a running copy.
     */
    private List<LocalMedia> mediaList;
    /**
     * 获得广播TAKEN_NEW_VIDEO
     */
    BroadcastReceiver newVideoReceiver;
    BroadcastReceiver selectVideoReceiver;
    /**
     * Refreshed on every exec and again in CacheFileTask; getFilePaths resolves upload names
     * against it.
     */
    private File cacheDir;
    /**
     * Receivers reply to whatever id the most recent exec stored, so only one capture or selection
     * reply is tracked at a time.
     */
    private String callbackId;

    /**
     * Both receivers are registered here, before any exec, and stay registered until destroy.
     */
    public XSLVideoPlugin(XSLWebViewInterface engine) {
        super(engine);
        initNewVideoReceiver();
        initSelectVideoReceiver();
    }

    private void initNewVideoReceiver(){
        IntentFilter filter=new IntentFilter("com.obleren.ps.new_video");
        newVideoReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                final JSONObject videoObject = new JSONObject();
                // A cancelled capture is answered at once with an empty list, under the key
                // "videos", and no file is read.
                if(intent!=null) {
                    boolean isCancel = intent.getBooleanExtra("cancel", false);
                    if(isCancel){
                        engine.invokeJsCallback(callbackId, true, "{\"videos\":[]}");
                        return;
                    }
                }
                // The length is divided by 1000 and rounded up below, so 4500 becomes 5 and 3000
                // stays 3.
                int duration = PictureMimeType.getLocalVideoDuration(cameraPath);
                // Keeps only the text after the last slash, so "/cache/123.mp4" gives "123.mp4".
                String fileName = cameraPath.substring(cameraPath.lastIndexOf("/") + 1, cameraPath.length());
                try {
                    videoObject.put("filename",fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                videoObject.put("seconds", (int) Math.ceil((double) duration / 1000));
                // The reply is sent only from onResourceReady, so a load that never yields a
                // bitmap sends nothing from this receiver.
                Glide.with(context)
                        .load(cameraPath)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .centerCrop()
                        .placeholder(com.welveza.picture.R.drawable.image_placeholder)
                        .override(340, 340)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    String thumbnail = "data:video/png;base64," + MediaUtils.bitmapToBase64(resource);
                                    // Replaces each line break in the encoded text with a
                                    // backslash followed by n.
                                    thumbnail = thumbnail.replace("\n", "\\n");
                                    videoObject.put("thumbnail", thumbnail);
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("video", videoObject);
                                    // A capture replies with a single object, {"video": {filename,
                                    // seconds, thumbnail}}, not an array.
                                    engine.invokeJsCallback(callbackId, true, jsonObject.toString());
                            }
                        });
            }
        };
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).registerReceiver(newVideoReceiver,filter);
    }

    private void initSelectVideoReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.media.selected");
        selectVideoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                mediaList = new ArrayList<>();
                if (intent != null) {
                    // A missing type defaults to 0, and any type other than 2 is ignored with no
                    // reply, so the callback stays open for a later broadcast.
                    int type = intent.getIntExtra("type", 0);
                    if(type != 2){
                        return ;
                    }
                    mediaList = (List<LocalMedia>) intent.getSerializableExtra("path");
                    // With a null intent the empty list set above falls through and yields
                    // {"videos":[]} by the normal path.
                    if(mediaList == null){
                        engine.invokeJsCallback(callbackId, true, "{\"videos\":[]}");
                        return;
                    }
                }
                // The copy runs on a background thread and the callback below is sent only once it
                // has finished.
                JSONArray jsonArray = new JSONArray();
                JSONObject videosObject = new JSONObject();
                try {
                    for (LocalMedia media : mediaList) {
                        JSONObject jsonObject = new JSONObject();
                        String fileName = media.getPath().substring(media.getPath().lastIndexOf("/") + 1, media.getPath().length());
                        try {
                            jsonObject.put("filename",fileName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Thumbnails are built one by one on the receiver's thread before the copy
                        // starts.
                        Bitmap bitmap = FileUtils.geVideoThumbnail(media.getPath());
                        String thumbnail = "data:video/png;base64," + MediaUtils.bitmapToBase64(bitmap);
                        thumbnail = thumbnail.replace("\n", "\\n");
                        jsonObject.put("thumbnail", thumbnail);
                        // Same rounding up as for captures, so 61001 becomes 62.
                        jsonObject.put("seconds", (int) Math.ceil((double) media.getDuration() / 1000));
                        jsonArray.add(jsonObject);
                    }
                    videosObject.put("videos", jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The payload is built now but only delivered after the copy, which is what lets
                // later upload calls find the files by name in the cache.
                new CacheFileTask().execute(videosObject.toString());
            }
        };
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).registerReceiver(selectVideoReceiver, intentFilter);
    }

    @Override
    public String getPluginName() {
        return NAME;
    }

    @Override
    public void exec(String callbackId, String function, String param) {
        // Stored on every call so that getFilePaths, which runs inside uploadVideo, has a
        // directory to resolve names against.
        cacheDir=activity.getApplicationContext().getExternalCacheDir();
        this.callbackId = callbackId;
        switch (function){
            case FUNCTION_TAKE_VIDEO:
                startOpenCameraVideo(callbackId, param);
                break;
            case FUNCTION_SELECT_VIDEO:
                selectCameraVideo(callbackId, param);
                break;
            case FUNCTION_UPLOAD_VIDEO:
                uploadVideo(callbackId, param);
                break;
            default:
                // Unknown names go back to the caller as errors through the base class.
                reportFunctionNotExists(callbackId);
        }
    }

    @Override
    public void destroy() {
        // Both receivers are removed before the base class tears down, so no broadcast reaches a
        // destroyed plugin.
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(newVideoReceiver);
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(selectVideoReceiver);
        super.destroy();
    }

    public void startOpenCameraVideo(String callbackId, String param) {
        GlobalConfig.isBackgroundFirst = true;
        GlobalConfig.isVideoOnly = true;
        // maxSeconds is required, because unboxing a missing value throws NullPointerException.
        int maxSeconds = JSONObject.parseObject(param).getInteger("maxSeconds");
        Intent intent = new Intent(activity, CameraPreviewActivity.class);
        // If no activity can handle the intent, nothing starts and the callback is never answered.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            // The file is named after the current millisecond in the external cache, so its name
            // is also valid for a later upload call.
            cameraPath = activity.getApplicationContext().getExternalCacheDir() + "/"
                    + System.currentTimeMillis()+ ".mp4";
            intent.putExtra("output",cameraPath);
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxSeconds);//拍摄时长
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, CONFIG_VIDEO_QUALIRY);
            // The reply comes from the new-video broadcast receiver, not from an activity result
            // for this request code.
            activity.startActivityForResult(intent,909);
        }
    }

    public void selectCameraVideo(String callbackId, String param) {
        JSONObject jsonObject = JSONObject.parseObject(param);
        // Both maxSeconds and limit must be present, or unboxing throws.
        int maxSeconds = jsonObject.getInteger("maxSeconds");
        int limit = jsonObject.getInteger("limit");
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .theme(com.welveza.xslwebview.R.style.picture_xsl_single_style)
                .maxSelectNum(limit)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(3)// 每行显示个数 int
                .isCamera(false) // 是否显示拍照按钮
                .videoMaxSecond(maxSeconds)// 显示多少秒以内的视频or音频也可适用
                .selectionMode(2)
                .glideOverride(340, 340)
                .forResult(188);
    }

    private void uploadVideo(String callbackId, String param) {
        JSONObject jsonObject = JSONObject.parseObject(param);
        List<String> filePaths = getFilePaths(jsonObject);

        String bucket = jsonObject.getString("bucket");
        // A missing or empty bucket falls back to "social".
        if (StringUtils.isNullOrEmpty(bucket)) {
            bucket = "social";
        }

        // Keys are grouped by user and then by bizUid, for example "42/abc/" followed by the file
        // name.
        String keyRoot = UserCenterUtil.getUserId(activity.getApplicationContext()) + "/" + jsonObject.getString("bizUid") + "/";

        uploadVideo(callbackId, keyRoot, filePaths, bucket);
    }

    private void uploadVideo(final String callbackId, String keyRoot, List<String> filePaths, String bucket) {
        // The size is read before thumbnails are appended, so the loop covers only videos, and
        // [a.mp4, b.mp4] becomes [a.mp4, b.mp4, a.jpg, b.jpg].
        int videoSize = filePaths.size();
        //提取视频第一帧作为视频预览图上传
        for (int i=0; i<videoSize; i++) {
            String videoPath = filePaths.get(i);
            int last = videoPath.lastIndexOf(".");
            // The thumbnail sits next to the video with its extension swapped, so "/cache/x.mp4"
            // gives "/cache/x.jpg".
            String thumbnailFilePath = videoPath.substring(0, last) + ".jpg";
            Bitmap thumbnailBitmap = FileUtils.geVideoThumbnail(videoPath);
            FileUtils.saveBitmap(thumbnailBitmap, thumbnailFilePath);
            filePaths.add(thumbnailFilePath);
        }
        FileUploadUtil.startUpload(activity, bucket, keyRoot, filePaths, new UploadCallback() {
            @Override
            public void onSuccess() {
                engine.invokeJsCallback(callbackId, true, null);
            }

            @Override
            public void onFailure(String error) {
                // The error text is dropped, and the page only learns that the upload failed.
                engine.invokeJsCallback(callbackId, false, null);
            }
        });
    }

    private List<String> getFilePaths(JSONObject jsonObject) {
        List<String> result = new ArrayList<>();
        JSONArray videos = jsonObject.getJSONArray("videos");
        //处理视频上传
        for (int i = 0; i < videos.size(); i++) {
            // Names from the page are joined onto the cache directory, so "a.mp4" becomes
            // "<cache>/a.mp4".
            String path = cacheDir + "/" + videos.get(i);
            // Entries that resolve outside the cache, such as "../x.mp4", are dropped without any
            // error.
            if (isInsideDir(String.valueOf(cacheDir), path)) {
                result.add(path);
            }
        }
        return result;
    }

    private static boolean isInsideDir(String dir, String path) {
        try {
            // Canonical paths resolve ".." and symbolic links before the prefix test.
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator stops "/cache2/x" from matching "/cache", and the directory
            // itself does not count as inside.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside.
            return false;
        }
    }


    //将文件转换成Uri
    private Uri parUri(File photoFile) {
        Uri imageUri;
        // FileProvider only accepts an authority that is declared in the app manifest.
        String authority = activity.getPackageName() + ".provider";
        //兼容处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            imageUri = FileProvider.getUriForFile(activity, authority, photoFile);
        } else {
            imageUri = Uri.fromFile(photoFile);
        }
        return imageUri;
    }

    /**
     * 后台将选中的视频拷贝到缓存目录
     */
    public class CacheFileTask extends AsyncTask<String, Void, String> {

        private boolean copyFiled = false;
        /**
         * Snapshots of the list and the callback id are taken when the task is constructed on the
         * receiver's thread, so a later exec or broadcast cannot redirect this reply.
         */
        private final List<LocalMedia> medias = new ArrayList<>(mediaList);
        private final String taskCallbackId = callbackId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            cacheDir = activity.getApplicationContext().getExternalCacheDir();
            for(int i = 0; i < medias.size() ; i++) {
                String url = medias.get(i).getPath();
                // The timestamp name is used only if extracting the name throws, for example when
                // the path is null.
                String fileName = "" + System.currentTimeMillis();
                try {
                    fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (url != null && !com.welveza.xslimagelib.util.FileUtils.notExists(url)) {
                    // Files whose path already starts with the cache path are not copied again.
                    if (!url.startsWith(cacheDir.getAbsolutePath())) {
                        // The copy keeps the original file name, which matches the filename sent
                        // to the page.
                        String newImagePath = cacheDir.toString() + "/" + fileName;
                        File sourceFile = new File(url);
                        File toFile = new File(newImagePath);
                        com.welveza.xslimagelib.util.FileUtils.copyFile(sourceFile, toFile);
                    }
                }
            }
            // Copying does not change the payload, and the JSON built by the receiver is returned
            // unchanged.
            return params[0];
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after every copy has been attempted.
            engine.invokeJsCallback(taskCallbackId, true, result);
        }
    }
}
