package com.welveza.discussioncircle.photo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welveza.discussioncircle.photo.domain.ImageObjectVO;
import com.welveza.discussioncircle.photo.listener.ViewChangeValueListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录内图片网格（同 xslimagelib 的相册网格）：点击切换选中（最多 maxImage 张），每次点击后把选中项
 * 交给 ViewChangeValueListener
 */
public class PhotoGridViewAdapter extends com.welveza.xslimagelib.adapter.PhotoGridViewAdapter<ImageObjectVO> {

    private ViewChangeValueListener listener;

    public PhotoGridViewAdapter(ViewChangeValueListener listener, Context context, GridView gridView,
                                List<ImageObjectVO> list, int maxImage) {
        super(context, list, maxImage);
        this.listener = listener;
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                changeImageStatus(view, position);
            }
        });
    }

    /**
     * 选中的图片，按点选顺序
     */
    public ArrayList<ImageObjectVO> getmImgList() {
        return getSelectedImages();
    }

    @Override
    public void changeImageStatus(View view, int position) {
        super.changeImageStatus(view, position);
        if (listener != null) {
            listener.viewChanged(getmImgList());
        }
    }
}
