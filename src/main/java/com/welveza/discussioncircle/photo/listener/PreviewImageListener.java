package com.welveza.discussioncircle.photo.listener;

import android.content.Context;

import java.util.ArrayList;

/**
 * 相册选图页“预览”按钮的实现接口，由调用方决定用哪个页面浏览图片。
 */
public interface PreviewImageListener {

    /**
     * @param path  选中图片的地址（file://...）
     * @param index 起始位置
     */
    void onPreview(Context context, ArrayList<String> path, int index);
}
