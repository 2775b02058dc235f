/*
 * Holds the fields of a post upload, filled from JSON by fastjson or by setters, and derives the
 * storage prefix and file names from them. parseByImages and parseByAudio each parse the JSON, set
 * the matching media flag and build keyRoot from the user ID and shareUid. The image and audio
 * name getters take the local paths stored in imageKeys and audioLocalPath and keep only the part
 * after the last slash. An empty JSON string always yields a default instance with both flags
 * false and keyRoot null.
 */
package com.welveza.cloud.domain;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 圆桌发帖的打包对象，用以拼装发帖请求的数据
 */

public class UploadPacker {

    /**
     * Storage prefix set by parseByImages or parseByAudio as userID + "/" + shareUid + "/", so
     * user 42 with shareUid "abc" gives "42/abc/"; a null shareUid is concatenated as the text
     * "null", giving "42/null/".
     */
    private String keyRoot;

    /**
     * Neither flag has a setter; only the parseBy factories set them, and only when their JSON is
     * non-empty.
     */
    private boolean hasImages, hasAudio;
    private boolean isSuccess;
    private String uploadToken;        // 上传用的 token
    private String audioLocalPath;     // 待上传音频文件的本地路径

    String shareUid;            // 仅用于生成 keyRoot
    long audioLength;           // 音频的时长
    String[] imageKeys;         // 本地图片地址
    String title;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public long getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(long audioLength) {
        this.audioLength = audioLength;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareUid() {
        return shareUid;
    }

    public void setShareUid(String shareUid) {
        this.shareUid = shareUid;
    }

    public String[] getImageKeys() {
        return imageKeys;
    }

    public void setImageKeys(String[] imageKeys) {
        this.imageKeys = imageKeys;
    }

    public boolean hasAudio() {
        return hasAudio;
    }

    public boolean hasImages() {
        return hasImages;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public String getKeyRoot() {
        return keyRoot;
    }

    public void setKeyRoot(String keyRoot) {
        this.keyRoot = keyRoot;
    }

    public String getAudioLocalPath() {
        return audioLocalPath;
    }

    public void setAudioLocalPath(String audioLocalPath) {
        this.audioLocalPath = audioLocalPath;
    }

    /**
     * Returns a new list on each call, empty when imageKeys is null or has no elements, so callers
     * can iterate without a null check; adding to or removing from the list leaves imageKeys
     * unchanged.
     */
    public List<String> getImageLocalPaths() {
        List<String> uploadFilePaths = new ArrayList<>();

        if (imageKeys != null && imageKeys.length != 0) { // 拿到所有本地的图片地址
            Collections.addAll(uploadFilePaths, imageKeys);
        }
        return uploadFilePaths;
    }

    /**
     * Maps each local path through getFileName in the same order, so index i of the result names
     * the file at imageKeys[i]; the array is presized to the list size, so toArray fills it
     * exactly. A null element in imageKeys makes getFileName throw.
     */
    public String[] getImageNames() {
        List<String> imageLocalPaths = getImageLocalPaths();

        String[] imageNames = new String[imageLocalPaths.size()];
        List<String> imageNameList = new ArrayList<>();

        // 获取 name
        for (String uploadFilePath : imageLocalPaths) {
            imageNameList.add(getFileName(uploadFilePath));
        }

        return imageNameList.toArray(imageNames);
    }

    /**
     * Returns "" rather than null when no audio path is set, so callers always get a String.
     */
    public String getAudioName() {
        String audioLocalPath = getAudioLocalPath();
        if (TextUtils.isEmpty(audioLocalPath))
            return "";

        return getFileName(audioLocalPath);
    }

    /**
     * 从 json 字符串中 解析数据
     */
    public static UploadPacker parse(String json) {
        // No media flag or keyRoot is set here; use the parseBy factories when an upload prefix is
        // needed.
        UploadPacker uploadPacker;
        if (TextUtils.isEmpty(json)) {
            uploadPacker = new UploadPacker();
        } else {
            uploadPacker = JSON.parseObject(json, UploadPacker.class);
        }
        return uploadPacker;
    }

    /**
     * 解析上传多张图片的打包对象，并生成 keyRoot
     *
     * @param userID 用户的唯一标识
     * @return 打包对象
     */
    public static UploadPacker parseByImages(String json, int userID) {
        UploadPacker uploadPacker;
        if (TextUtils.isEmpty(json)) {
            uploadPacker = new UploadPacker();
        } else {
            uploadPacker = JSON.parseObject(json, UploadPacker.class);
            // The flag is set only on the non-empty branch, so an empty JSON string gives
            // hasImages false and keyRoot null.
            uploadPacker.hasImages = true;

            String shareUid = uploadPacker.getShareUid();
            // For example, userID 7 and shareUid "s1" produce "7/s1/".
            String keyRoot = userID + "/" + shareUid + "/";
            uploadPacker.setKeyRoot(keyRoot);
        }
        return uploadPacker;
    }

    /**
     * 解析上传音频的打包对象，并生成 keyRoot
     *
     * @param userID 用户的唯一标识
     * @return 打包对象
     */
    public static UploadPacker parseByAudio(String json, int userID) {
        UploadPacker uploadPacker;
        if (TextUtils.isEmpty(json)) {
            uploadPacker = new UploadPacker();
        } else {
            uploadPacker = JSON.parseObject(json, UploadPacker.class);
            // As in parseByImages, only a non-empty JSON string marks the packer as carrying audio
            // and gets a keyRoot.
            uploadPacker.hasAudio = true;

            String shareUid = uploadPacker.getShareUid();
            String keyRoot = userID + "/" + shareUid + "/";
            uploadPacker.setKeyRoot(keyRoot);
        }
        return uploadPacker;
    }

    /**
     * lastIndexOf returns -1 when there is no slash, so the substring starts at 0 and the whole
     * string comes back: "a/b/c.jpg" gives "c.jpg", "c.jpg" gives "c.jpg", and a path ending in
     * "/" gives "".
     */
    private String getFileName(String filePath) {
        return filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
    }
}
