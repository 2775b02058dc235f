/*
 * Plain bean for one device entry: a device model string plus the picture width and height to use
 * for that device, each field with a getter and setter.
 */
package com.welveza.xslimagelib.domain;

/**
 * assets/camera_config.json 中的一项：指定机型(deviceMode)的拍照尺寸，
 * 例如 {"deviceMode":"MI 5","pictureWidth":1080,"pictureHeight":1920}
 */
public class CameraConfig {

    private String deviceMode;
    private int pictureWidth;
    private int pictureHeight;

    public String getDeviceMode() {
        return deviceMode;
    }

    public void setDeviceMode(String deviceMode) {
        this.deviceMode = deviceMode;
    }

    public int getPictureWidth() {
        return pictureWidth;
    }

    public void setPictureWidth(int pictureWidth) {
        this.pictureWidth = pictureWidth;
    }

    public int getPictureHeight() {
        return pictureHeight;
    }

    public void setPictureHeight(int pictureHeight) {
        this.pictureHeight = pictureHeight;
    }
}
