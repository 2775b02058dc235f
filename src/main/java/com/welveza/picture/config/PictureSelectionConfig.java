package com.welveza.picture.config;

import java.io.Serializable;

/**
 * 图片选择及裁剪的设置(全局一份)
 */
public final class PictureSelectionConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    public int mimeType = PictureMimeType.IMAGE;
    public int themeStyleId;
    public int maxSelectNum = 9;
    public int minSelectNum = 0;
    public int imageSpanCount = 4;
    /**
     * 1 单选，2 多选
     */
    public int selectionMode = 2;
    public boolean isCamera = true;
    public boolean enableCrop;
    public int overrideWidth;
    public int overrideHeight;
    /**
     * 只显示多少秒以内的视频，0为不限
     */
    public int videoMaxSecond;
    /**
     * 选择的是网络图片
     */
    public boolean fromNetwork;
    public boolean hideBottomControls;
    public int aspect_ratio_x;
    public int aspect_ratio_y;
    public int cropCompressQuality = 90;

    private static PictureSelectionConfig instance;

    public static synchronized PictureSelectionConfig getInstance() {
        if (instance == null) {
            instance = new PictureSelectionConfig();
        }
        return instance;
    }

    /**
     * 恢复默认设置
     */
    public static synchronized PictureSelectionConfig getCleanInstance() {
        instance = new PictureSelectionConfig();
        return instance;
    }
}
