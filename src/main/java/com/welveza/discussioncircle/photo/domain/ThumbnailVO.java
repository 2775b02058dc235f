/*
 * Local subtype of the library's AlbumThumbnail pairing an image id with a thumbnail file path; it
 * adds nothing beyond the constructor.
 */
package com.welveza.discussioncircle.photo.domain;

import com.welveza.xslimagelib.domain.AlbumThumbnail;

/**
 * 系统缩略图：原图 id 与缩略图文件路径
 */
public class ThumbnailVO extends AlbumThumbnail {

    public ThumbnailVO(String imageId, String data) {
        super(imageId, data);
    }
}
