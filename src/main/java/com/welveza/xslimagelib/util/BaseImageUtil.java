package com.welveza.xslimagelib.util;

/**
 * 图片文件工具（拷贝到相册、保存拍照数据/位图、生成图片文件名），与拍照库的 BaseImageUtil 相同。
 */
public class BaseImageUtil extends com.welveza.picture.takePhoto.BaseImageUtil {
}
