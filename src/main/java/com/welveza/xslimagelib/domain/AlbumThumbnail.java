/*
 * Pairs an image id with its thumbnail file path; AlbumImage.readCursor matches images to it by
 * that id.
 */
package com.welveza.xslimagelib.domain;

/**
 * 系统缩略图：原图 id 与缩略图文件路径
 */
public class AlbumThumbnail {

    public String imageId;
    public String data;

    public AlbumThumbnail(String imageId, String data) {
        this.imageId = imageId;
        this.data = data;
    }
}
