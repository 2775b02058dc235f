/*
 * Uploads one file or a batch of files to Qiniu storage and reports the batch result through one
 * UploadCallback. A single shared instance keeps the batch state. init resets the expected count,
 * the completion count, the failure flag and the callback. Each file then gets a key built from
 * the options and is sent with an asynchronous put. Each completion bumps the count and checks the
 * response status, the returned hash and the reply fields. Failures are reported one by one, while
 * success is reported once, by the last completion, only if nothing failed.
 */
package com.welveza.cloud;

import android.text.TextUtils;

import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.utils.Etag;
import com.welveza.cloud.callback.UploadCallback;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class FileUploader {
    public static final String TAG = FileUploader.class.getSimpleName();

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object.
     */
    private static volatile FileUploader instance;

    private UploadManager uploadManager;
    private int uploadFilesTotal, uploadCompleteCount;
    private UploadCallback uploadCallback;
    private boolean hasFailureUpload;

    public static FileUploader getInstance() {
        if (instance == null) {
            synchronized (FileUploader.class) {
                if (instance == null) {
                    instance = new FileUploader();
                }
            }
        }
        return instance;
    }

    /**
     * 上传多个文件，全部完成后回调一次成功。
     * @param uploadCallback
     */
    public void uploadFiles(List<String> filePaths, FileUploaderOptions options, UploadCallback uploadCallback) {
        // State is reset before the empty check, so an empty list still clears the previous batch
        // before its failure is reported.
        init(filePaths.size(), uploadCallback);
        if (filePaths.isEmpty()) {
            uploadCallback.onFailure("文件地址为空！");
        } else {
            // Example: three paths set a total of 3, so success can only fire on the third
            // completion.
            for (int i = 0; i < filePaths.size(); i++) {
                String targetFilePath = filePaths.get(i);
                upload(targetFilePath, options);
            }
        }
    }

    public void uploadFile(String targetFilePath, FileUploaderOptions options, UploadCallback uploadCallback) {
        init(1, uploadCallback);
        upload(targetFilePath, options);
    }

    public void uploadFile(File file, FileUploaderOptions options, UploadCallback uploadCallback) {
        init(1, uploadCallback);
        upload(file, options);
    }

    private void upload(String filePath, FileUploaderOptions options) {
        // An empty path reports failure without a completion, so the count never reaches the total
        // and this batch never reports success.
        if (TextUtils.isEmpty(filePath)) {
            uploadCallback.onFailure("文件地址为空！");
        } else {
            setUploadManagerConfig(options);
            File targetFile = new File(filePath);
            try {
                // buildKey runs inside the try, so a path with no dot under the followup source is
                // reported through the failure callback.
                doUpload(options, targetFile, getUploadOptions(), buildKey(filePath, options));
            } catch (Exception e) {
                e.printStackTrace();
                hasFailureUpload = true;
                uploadCallback.onFailure(e.toString());
            }
        }
    }

    /**
     * Here buildKey runs outside the try, so a dotless path under the followup source throws to
     * the caller, and errors from doUpload are only printed with no failure callback.
     */
    private void upload(File file, FileUploaderOptions options) {
        setUploadManagerConfig(options);
        String key = buildKey(file.getAbsolutePath(), options);
        try {
            doUpload(options, file, getUploadOptions(), key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private UploadOptions getUploadOptions() {
        // The one handler supplied ignores progress reports.
        return new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {}
                }, null);
    }

    private void doUpload(final FileUploaderOptions options, final File targetFile,
                          final UploadOptions uploadOptions, final String key) {
        // put returns at once, and the handler runs once for each file when its upload ends.
        uploadManager.put(targetFile, key, options.getToken(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo respInfo, JSONObject jsonData) {
                // Counted before any check, so failed files also move the batch toward its total.
                uploadCompleteCount += 1;
                if (respInfo.isOK()) {
                    if (fileIntegrityError(targetFile, jsonData)) {
                        hasFailureUpload = true;
                        uploadCallback.onFailure("文件完整性校验失败！");
                    } else if (!isDataParseFailure(jsonData) && !isFilesUploading() && !hasFailureUpload) {
                        uploadCallback.onSuccess();
                    }
                } else {
                    hasFailureUpload = true;
                    uploadCallback.onFailure(respInfo.toString());
                }
            }
        }, uploadOptions);
    }

    private boolean fileIntegrityError(File targetFile, JSONObject jsonData) {
        // 七牛回调文件完整性校验
        boolean fileIntegrityError = false;
        // A reply without a hash, or an error while computing the local Etag, counts as no
        // integrity error; only a mismatching hash fails.
        if (jsonData.has("hash")) {
            try {
                String fileHash = Etag.file(targetFile);
                if (!jsonData.getString("hash").equals(fileHash)) {
                    fileIntegrityError = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fileIntegrityError;
    }

    private String buildKey(String filePath, FileUploaderOptions options) {
        String key;
        // Example with key root "voice/" and path "/sd/rec/a.spx": followup gives "voice/.spx",
        // while any other source, null included, gives "voice/a.spx".
        if (FileUploaderOptions.UPLOAD_SOURCE_FOLLOWUP.equals(options.getSource())) {
            String extension = getFileExtension(filePath);
            key = options.getKeyRoot() + extension;
        } else {
            String fileName = getFileName(filePath);
            key = options.getKeyRoot() + fileName;
        }
        return key;
    }

    private void setUploadManagerConfig(FileUploaderOptions options) {
        // The manager is built once, from the options of the first upload, and later calls reuse
        // it, so the first call's source fixes the zone choice.
        if (uploadManager == null) {
            Configuration config;
            if (FileUploaderOptions.UPLOAD_SOURCE_FOLLOWUP.equals(options.getSource())) {
                config = new Configuration.Builder().responseTimeout(90).zone(Zone.zone1).build();
            } else {
                config = new Configuration.Builder().responseTimeout(90).build();
            }
            uploadManager = new UploadManager(config);
        }
    }

    private boolean isFilesUploading() {
        return uploadFilesTotal != uploadCompleteCount;
    }

    private boolean isDataParseFailure(JSONObject jsonData) {
        boolean failed = false;
        // A reply counts as parsed if it has either a key or a success field.
        if (!jsonData.has("key") && !jsonData.has("success")) {
            failed = true;
        }
        if (failed) {
            hasFailureUpload = true;
            uploadCallback.onFailure("上传回复解析错误");
        }
        return failed;
    }

    private void init(int uploadFilesTotal, UploadCallback uploadCallback) {
        this.hasFailureUpload = false;
        this.uploadCompleteCount = 0;
        this.uploadFilesTotal = uploadFilesTotal;
        this.uploadCallback = uploadCallback;
    }

    private String getFileName(String filePath){
        // With no slash, lastIndexOf gives -1 and the whole path is returned.
        return filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
    }

    private String getFileExtension(String filePath){
        // The extension starts at the last dot of the whole path, dot included, so "/a.b/c" gives
        // ".b/c"; with no dot, substring(-1) throws.
        return filePath.substring(filePath.lastIndexOf("."), filePath.length());
    }

}
