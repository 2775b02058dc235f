/*
 * Holds the state for sending to a discussion: ids, an upload token, a storage key prefix, a
 * single file path or a list of image entries, and two flags that mark an image post or an audio
 * comment. The static factories build an instance either from JSON text or from given ids. The
 * image and audio factories also set keyRoot to the current user id from UserRepository, a slash,
 * the discussion id and a closing slash. Callers then read the values back through the getters,
 * such as getUploadFilePaths for images.
 */
package com.obleren.epocket.features.discussioncircle.domain;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obleren.epocket.repository.UserRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SendHelper {

    private String uploadToken;
    private String commentUID;
    private String DiscussUID;
    private String keyRoot;//key路径规则：用户id/讨论id/
    private String uploadFilePath;
    private String groupUID;

    public boolean isSendAudioCommentToDiscussion() {
        return isSendAudioCommentToDiscussion;
    }

    /**
     * Can only raise the flag; no method in this class clears it once it is set.
     */
    public void setIsSendAudioCommentToDiscussion() {
        this.isSendAudioCommentToDiscussion = true;
    }

    private boolean isSendAudioCommentToDiscussion = false;

    public boolean isSendImagesDiscussion() {
        return isSendImagesDiscussion;
    }

    public void setIsSendImagesDiscussion() {
        this.isSendImagesDiscussion = true;
    }

    private boolean isSendImagesDiscussion = false;

    String  content;
    List<UploadFileInfoImageUrl> imageUrls;
    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public String getCommentUID() {
        return commentUID;
    }

    public void setCommentUID(String commentUID) {
        this.commentUID = commentUID;
    }

    public String getKeyRoot() {
        return keyRoot;
    }

    public void setKeyRoot(String keyRoot) {
        this.keyRoot = keyRoot;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public void setUploadFilePath(String uploadFilePath) {
        this.uploadFilePath = uploadFilePath;
    }

    public String getGroupUID() {
        return groupUID;
    }

    public void setGroupUID(String groupUID) {
        this.groupUID = groupUID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<UploadFileInfoImageUrl> getImageUrls() {
        return imageUrls;
    }

    /**
     * Returns a new list of image paths in the same order as imageUrls, so imageUrls must be set
     * before this is called.
     */
    public List<String> getUploadFilePaths() {
        List<String> uploadFilePaths = new ArrayList<>();
        for (UploadFileInfoImageUrl imageUrl : imageUrls) {
            String imagePath = imageUrl.getImagePath();
            uploadFilePaths.add(imagePath);

        }
        return uploadFilePaths;
    }

    public void setImageUrls(List<UploadFileInfoImageUrl> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getDiscussUID() {
        return DiscussUID;
    }

    public void setDiscussUID(String discussUID) {
        DiscussUID = discussUID;
    }

    /**
     * Null or empty text gives a default instance with both flags false; any other text is parsed
     * by fastjson into the fields.
     */
    public static SendHelper parse(String content) {
        return TextUtils.isEmpty(content) ? new SendHelper() : JSON.parseObject(content, SendHelper.class);
    }


    /**
     * For non-empty text, any discussion id in the JSON is replaced with a fresh random UUID and
     * keyRoot is built from it, so user 42 with UUID abc gives "42/abc/". Empty text returns a
     * default instance with no flag and no keyRoot.
     */
    public static SendHelper parseByImageType(String content) {
        SendHelper sendHelper=null;
        if (TextUtils.isEmpty(content)){
            sendHelper=new SendHelper();
        }
        else {
            sendHelper=JSON.parseObject(content, SendHelper.class);
            sendHelper.isSendImagesDiscussion=true;
            sendHelper.setDiscussUID(UUID.randomUUID().toString());
            int userID= UserRepository.getInstance().getUserId();
            String discussUID= sendHelper.getDiscussUID();
            String keyRoot = userID + "/" + discussUID + "/";
            sendHelper.setKeyRoot(keyRoot);
        }
        return sendHelper;
    }

    /**
     * Builds the instance from its arguments rather than from JSON and keeps the given discussion
     * id, so keyRoot points at the existing discussion: user 7 with discussion d1 gives "7/d1/".
     * The audio location is stored in uploadFilePath.
     */
    public static SendHelper parseByAudioType( String discussUID,String commentUID,String audioUrl) {
        SendHelper sendHelper = new SendHelper();
        sendHelper.isSendAudioCommentToDiscussion = true;
        sendHelper.setDiscussUID(discussUID);
        sendHelper.setCommentUID(commentUID);
        sendHelper.setUploadFilePath(audioUrl);
        int userID = UserRepository.getInstance().getUserId();
        String keyRoot = userID + "/" + sendHelper.getDiscussUID() + "/";
        sendHelper.setKeyRoot(keyRoot);

        return sendHelper;
    }
}
