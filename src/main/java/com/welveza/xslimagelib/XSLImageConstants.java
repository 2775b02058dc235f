/*
 * Shared broadcast action names and intent extra keys; the image-modified action carries the
 * updated URL list when the image viewer closes after an edit.
 */
package com.welveza.xslimagelib;

public class XSLImageConstants {

    public static final String XSL_MEDIA_SELECTED_ACTION = "com.media.selected";

    /**
     * 通用 key值
     */
    public static final String EXTRA_KEY_CALLBACK_ID = "callbackId";
    public static final String EXTRA_RESULT_TYPE = "type";
    public static final String EXTRA_MEDIA_PATHS = "path";

    /**
     在关闭图片查看页面时, 接收该广播, 根据 url 列表, 修改页面内容
     */
    public static final String XSL_IMAGE_MODIFIED_ACTION = "com.image.modified";
}
