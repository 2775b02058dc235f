/*
 * Folder list for the popup window; it only passes its arguments up, so it behaves exactly like
 * ImageCatelogAdapter.
 */
package com.welveza.discussioncircle.photo.adapter;

import android.content.Context;

import com.welveza.discussioncircle.photo.domain.ImageObjectVO;

import java.util.List;

/**
 * 弹出窗口中的图片目录列表，显示同 ImageCatelogAdapter
 */
public class ImageGridPpListAdapter extends ImageCatelogAdapter {

    public ImageGridPpListAdapter(Context context, List<ImageObjectVO> list) {
        super(context, list);
    }
}
