package com.welveza.picture.takePhoto;

/**
 * assets/camera_config.json 中的一项（机型与拍照尺寸），同图片库的 CameraConfig。
 */
public class CameraConfig extends com.welveza.xslimagelib.domain.CameraConfig {
}
