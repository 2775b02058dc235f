/*
 * Callback the photo grid adapter uses to report the current selection after each change.
 */
package com.welveza.discussioncircle.photo.listener;

import com.welveza.discussioncircle.photo.domain.ImageObjectVO;

import java.util.ArrayList;

/**
 * 图片网格的选中项变化时回调，参数为当前选中的图片。
 */
public interface ViewChangeValueListener {

    void viewChanged(ArrayList<ImageObjectVO> ls);
}
