/*
 * Bridges page calls to native image features: exec stores the call's callback id in a shared
 * field and then starts the picker, camera or viewer activity, or an upload. Picker and editor
 * results come back as local broadcasts. The two receivers registered by the constructor turn them
 * into JSON replies on whichever callback id was stored last. Local picks reply with filenames and
 * base64 thumbnails, and CacheFileTask copies them into the external cache so later uploadImage
 * and THUMBNAIL browse calls can name them; names that resolve outside that cache are dropped.
 * destroy unregisters both receivers.
 */
package com.welveza.xslwebview.plugins;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.qiniu.android.utils.StringUtils;
import com.welveza.cloud.callback.UploadCallback;
import com.welveza.picture.PictureSelector;
import com.welveza.picture.config.PictureMimeType;
import com.welveza.picture.config.PictureSelectionConfig;
import com.welveza.picture.entity.LocalMedia;
import com.welveza.picture.tools.MediaUtils;
import com.welveza.xslimagelib.activity.BrowseImageActivity;
import com.welveza.xslimagelib.activity.ShareContinuousCaptureActivity;
import com.welveza.xslimagelib.util.FileUploadUtil;
import com.welveza.xslimagelib.util.FileUtils;
import com.welveza.xslwebview.R;
import com.welveza.xslwebview.XSLWebViewEngine;
import com.welveza.xslwebview.XSLWebViewInterface;
import com.welveza.xslwebview.XSLWebViewPlugin;
import com.obleren.base.utils.UserCenterUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XSLImagePlugin extends XSLWebViewPlugin {
    private static final String IMAGE = "XSLImagePlugin";
    private static final String SELECT_PICTURE = "selectPicture";
    private static final String SELECT_PATIENT_PICTURE = "selectPatientPicture";
    private static final String TAKE_PICTURE = "takePicture";
    private static final String PARAM_KEY_PARAM = "param";
    private static final String PARAM_KEY_TYPE = "type";
    private static final String PARAM_KEY_URLS = "urls";
    private static final String PARAM_KEY_INDEX = "index";
    private static final String TYPE_URL = "URL";
    private static final String TYPE_THUMBNAIL = "THUMBNAIL";
    private static final String BROWSE_IMAGE = "browseImage";
    private static final String EDIT_IMAGE = "editImage";
    private static final String UPLOAD_IMAGE = "uploadImage";
    private static final String PARAM_KEY_LIMIT = "limit";

    private BroadcastReceiver selectImageReceiver;
    private BroadcastReceiver editImageReceiver;
    /**
     * Set by every exec call before dispatch and read by both receivers and by each new
     * CacheFileTask, so a reply goes to the most recent request; starts empty.
     */
    private String callbackId = "";
    /**
     * Written by the select receiver from each image broadcast; CacheFileTask copies this list
     * when it is built.
     */
    private List<LocalMedia> mediaList;
    private File cacheDir;

    public XSLImagePlugin(XSLWebViewInterface engine) {
        super(engine);
        // Receivers are registered here, once per plugin, and stay registered until destroy.
        initReceiver();
    }

    private void initReceiver() {
        IntentFilter selectImageFilter = new IntentFilter("com.media.selected");
        selectImageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // The "path" extra carries the whole selection as a list of LocalMedia; it is
                    // kept in the field for CacheFileTask.
                    mediaList = (List<LocalMedia>) intent.getSerializableExtra("path");
                    int type = intent.getIntExtra("type", 0);
                    // Only type 1 counts as an image result; any other value, including a missing
                    // extra (read as 0), is ignored with no reply.
                    boolean isImageBroacast = type == 1 ? true : false;
                    if (isImageBroacast) {
                        if (mediaList == null) {
                            // A missing list still succeeds, with an empty images array.
                            engine.invokeJsCallback(callbackId, true, "{\"images\":[]}");
                            return;
                        }

                        JSONArray array = new JSONArray();
                        JSONObject obj = new JSONObject();
                        PictureSelectionConfig.getInstance();
                        try {
                            for (LocalMedia media : mediaList) {
                                String path = media.getPath();
                                JSONObject imageJson = new JSONObject();

                                Bitmap bitmap;
                                // Network picks report their URL as fileUrl and reuse the stored
                                // thumbnail file; local picks report only the filename and get a
                                // fresh 200x200 thumbnail.
                                if (PictureSelectionConfig.getInstance().fromNetwork) {
                                    imageJson.put("fileUrl", path);
                                    bitmap = FileUtils.getLocalBitmap(media.getThumbnailPath());
                                } else {
                                    // For "/sdcard/DCIM/a.jpg" the last slash is at 12, so index
                                    // is 13 and the filename is "a.jpg"; a path with no slash
                                    // gives index 0 and the whole path.
                                    int index = path.lastIndexOf("/") + 1;
                                    try {
                                        imageJson.put("filename", path.substring(index, path.length()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // extractThumbnail scales and center-crops the decoded image
                                    // to 200x200 pixels.
                                    bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(media.getPath()), 200, 200);
                                }
                                // The thumbnail goes to the page as a PNG data URI the web view
                                // can show directly.
                                String thumbnail = "data:image/png;base64," + MediaUtils.bitmapToBase64(bitmap);
                                // Turns each line break in the base64 text into a backslash
                                // followed by n before it goes into the JSON.
                                thumbnail = thumbnail.replace("\n", "\\n");

                                imageJson.put("thumbnail", thumbnail);
                                array.put(imageJson);
                            }
                            obj.put("images", array);

                        } catch (Exception e) {
                            // If anything fails while building, "images" is never put, so obj
                            // stays empty and "{}" is still sent below.
                            e.printStackTrace();
                        }
                        if (engine == null) {
                            engine = XSLWebViewEngine.create(activity);
                        }
                        // Local picks are copied into the external cache in the background so
                        // getFilePaths can later find them by bare filename, and their reply waits
                        // for the copy. Network picks are not copied.
                        if (PictureSelectionConfig.getInstance().fromNetwork) {
                            engine.invokeJsCallback(callbackId, true, obj.toString());
                        } else {
                            cacheFile(obj.toString());
                        }
                        // Runs after both fromNetwork checks above, so it cannot change which
                        // reply path this broadcast took.
                        PictureSelectionConfig.getCleanInstance();
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).registerReceiver(selectImageReceiver, selectImageFilter);

        IntentFilter modifiedFilter = new IntentFilter("com.image.modified");
        editImageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing or empty "image_urls" list sends no reply at all.
                List<String> array = intent.getStringArrayListExtra("image_urls");
                if (array == null || array.size() == 0) {
                    return;
                }
                JSONArray jsonArray = new JSONArray();
                try {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject object = new JSONObject();
                        object.put("imageUrl", array.get(i));
                        // Each URL is paired with its position, e.g. ["u0","u1"] becomes
                        // [{"imageUrl":"u0","index":0},{"imageUrl":"u1","index":1}].
                        object.put("index", i);
                        jsonArray.put(object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The reply is the bare array, not wrapped in an object, sent on the shared
                // callbackId.
                engine.invokeJsCallback(callbackId, true, jsonArray.toString());
            }
        };
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).registerReceiver(editImageReceiver, modifiedFilter);
    }

    /**
     * mediaList must already be set, because the task copies it when built. The reply is sent
     * to the page once the files are copied.
     */
    public void cacheFile(String reply) {
        cacheDir = activity.getApplicationContext().getExternalCacheDir();
        new CacheFileTask().execute(reply);
    }

    @Override
    public String getPluginName() {
        return IMAGE;
    }

    @Override
    public void exec(String callbackId, String function, String params) {
        try {
            JSONObject paramsObject = new JSONObject(params);
            // Stored only after params parse, so malformed params leave the previous id in place
            // for the receivers.
            this.callbackId = callbackId;
            // Unknown function names fall through with no reply.
            switch (function) {
                case TAKE_PICTURE:
                    // optInt gives 0 when "limit" is missing or not a number.
                    int limit = paramsObject.optInt(PARAM_KEY_LIMIT);
                    takePicture(callbackId, limit);
                    break;
                case SELECT_PICTURE:
                    int selectPictureLimit = paramsObject.optInt(PARAM_KEY_LIMIT);
                    selectPicture(callbackId, selectPictureLimit);
                    break;
                case BROWSE_IMAGE:
                    ArrayList<String> browserImageList = getBrowserImageUrlList(paramsObject);
                    int browserIndex = paramsObject.optInt(PARAM_KEY_INDEX);
                    // Browsing shows the menu without mosaic; editing below flips both flags.
                    browseImage(callbackId, browserImageList, browserIndex, true, false);
                    break;
                case EDIT_IMAGE:
                    ArrayList<String> modifiedImageUrlList = getEditImageUrlList(paramsObject);
                    int modifiedImageIndex = paramsObject.optInt(PARAM_KEY_INDEX);
                    browseImage(callbackId, modifiedImageUrlList, modifiedImageIndex, false, true);
                    break;
                case UPLOAD_IMAGE:
                    String bucket = paramsObject.optString("bucket");
                    if (StringUtils.isNullOrEmpty(bucket)) {
                        bucket = "social";
                    }
                    // With user id "u1" and bizUid "b2" the key is "u1/b2/"; a missing bizUid
                    // reads as "" and gives "u1//".
                    String key = UserCenterUtil.getUserId(activity.getApplicationContext()) + "/" + paramsObject.optString("bizUid") + "/";
                    List<String> files = getFilePaths(paramsObject);
                    // uploadImage replies only when the upload finishes, through the callback
                    // below.
                    uploadImages(callbackId, key, files, bucket);
                    break;
            }
        } catch (JSONException e) {
            // Malformed params JSON is reported to the page; any other exception is only logged
            // and sends nothing.
            reportParamsError(callbackId);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadImages(final String callbackId, String key, List<String> files, String bucket) {
        // Both outcomes reply with no data; the page learns only success or failure.
        FileUploadUtil.startUpload(activity.getApplicationContext(), bucket, key, files, new UploadCallback() {
            @Override
            public void onSuccess() {
                engine.invokeJsCallback(callbackId, true, null);
            }

            @Override
            public void onFailure(String errorMessage) {
                engine.invokeJsCallback(callbackId, false, null);
            }
        });

    }

    /**
     * Turns bare filenames from "images" into absolute paths in the external cache, keeping only
     * those that stay inside it.
     */
    private List<String> getFilePaths(JSONObject paramsObject) throws JSONException {
        List<String> filepaths = new ArrayList<>();
        JSONArray fileNames = paramsObject.optJSONArray("images");
        // Read from the context, not cacheDir, which stays null until cacheFile() has run.
        String base = String.valueOf(activity.getApplicationContext().getExternalCacheDir());
        for (int i = 0; i < fileNames.length(); i++) {
            // With base "/c", "a.jpg" gives "/c/a.jpg" and is kept, while "../x" gives "/c/../x",
            // which resolves to "/x" and is skipped.
            String path = base + "/" + fileNames.get(i);
            if (!isInDirectory(base, path)) {
                continue;
            }
            filepaths.add(path);
        }
        return filepaths;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Adding the separator stops
     * "/cache2/x" from passing for base "/cache", and rejects the base itself. An IOException
     * counts as outside.
     */
    private static boolean isInDirectory(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void destroy() {
        // Both receivers registered by initReceiver must be removed here, or they keep receiving
        // broadcasts.
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(selectImageReceiver);
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(editImageReceiver);
        super.destroy();
    }

    /**
     * Reads "imageUrl" from each object in "imagePathList", in order; an object without it adds
     * "".
     */
    private ArrayList<String> getEditImageUrlList(JSONObject paramsObject) throws JSONException {
        ArrayList<String> urlStringList = new ArrayList<>();
        JSONArray urls = paramsObject.optJSONArray("imagePathList");
        for (int i = 0; i < urls.length(); i++) {
            urlStringList.add(urls.getJSONObject(i).optString("imageUrl"));
        }
        return urlStringList;
    }

    @NonNull
    private ArrayList<String> getBrowserImageUrlList(JSONObject paramsObject) throws JSONException {
        ArrayList<String> urlStringList = new ArrayList<>();
        JSONArray urls = paramsObject.optJSONArray(PARAM_KEY_URLS);
        for (int i = 0; i < urls.length(); i++) {
            JSONObject urlJson = urls.getJSONObject(i);
            if (TYPE_URL.equals(urlJson.optString(PARAM_KEY_TYPE))) {
                urlStringList.add(urlJson.optString(PARAM_KEY_PARAM));
            } else if (TYPE_THUMBNAIL.equals(urlJson.optString(PARAM_KEY_TYPE))) {
                String base = String.valueOf(activity.getApplicationContext().getExternalCacheDir());
                String path = base + "/" + urlJson.optString(PARAM_KEY_PARAM);
                if (isInDirectory(base, path)) {
                    urlStringList.add("file://" + path);
                }
            }
        }
        return urlStringList;
    }


    /**
     * Hands the list, start index and flags to the viewer activity as extras, together with the
     * callback id.
     */
    private void browseImage(String callbackId, ArrayList<String> urlStringList, int index, boolean showMenu, boolean showMosaic) {
        Intent intent = new Intent(activity, BrowseImageActivity.class);
        intent.putExtra("callbackId", callbackId);
        intent.putExtra("index", index);
        intent.putStringArrayListExtra("urls", urlStringList);
        intent.putExtra("showMenu", showMenu);
        intent.putExtra("showMosaic", showMosaic);
        activity.startActivity(intent);
    }

    /**
     * Starts the capture activity with the shot limit and preview turned on, passing the callback
     * id along.
     */
    private void takePicture(String callbackId, int limit) {
        Intent intent = new Intent(activity, ShareContinuousCaptureActivity.class);
        intent.putExtra("callbackId", callbackId);
        intent.putExtra("limit", limit);
        intent.putExtra("preview", true);
        activity.startActivity(intent);
    }

    private void selectPicture(String callbackId, int limit) {
        // Opens an image-only gallery requiring 1 to limit picks, three columns and no camera
        // cell; request code 188. A missing limit arrives here as 0.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_xsl_style)
                .maxSelectNum(limit)
                .minSelectNum(1)
                .imageSpanCount(3)
                .isCamera(false)
                .selectionMode(2)
                .glideOverride(340, 340)
                .forResult(188);
    }

    /**
     * Field initializers run in the constructor, on the calling thread, so the selection list and
     * callback id are captured then; a later selection or exec cannot change what this task copies
     * or to whom it replies.
     */
    public class CacheFileTask extends AsyncTask<String, Void, String> {
        private boolean copyFiled;
        private final List<LocalMedia> medias = new ArrayList<>(mediaList);
        private final String taskCallbackId = callbackId;

        public CacheFileTask() {
            copyFiled = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Read again here so the copy target does not depend on an earlier call.
            cacheDir = activity.getApplicationContext().getExternalCacheDir();
            for (int i = 0; i < medias.size(); i++) {
                String path = medias.get(i).getPath();
                int index = path.lastIndexOf("/") + 1;
                // A timestamp name is the fallback if the filename cannot be cut from the path.
                String oldName = System.currentTimeMillis() + "";
                try {
                    oldName = path.substring(index, path.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Missing files and files already under the cache are skipped; others are copied
                // under their bare filename, which is the name the page later passes to
                // uploadImage.
                if (path != null && !FileUtils.notExists(path) && !path.startsWith(cacheDir.getAbsolutePath())) {
                    String newImagePath = cacheDir.toString() + "/" + oldName;
                    FileUtils.copyFile(new File(path), new File(newImagePath));
                }
            }
            // The reply text is returned unchanged; only the copies are made here.
            return params[0];
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread, after every copy, and sends the prepared
            // reply.
            engine.invokeJsCallback(taskCallbackId, true, result);
        }
    }
}
