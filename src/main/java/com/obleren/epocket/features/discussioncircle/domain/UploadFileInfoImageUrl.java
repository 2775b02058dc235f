/*
 * Carries one local image path and has a no-argument constructor and a setter, so it can be filled
 * field by field.
 */
package com.obleren.epocket.features.discussioncircle.domain;

/**
 * 发布图片讨论时 web 传来的一张待上传图片：imagePath 为本地文件路径
 */
public class UploadFileInfoImageUrl {

    private String imagePath;

    public UploadFileInfoImageUrl() {
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
