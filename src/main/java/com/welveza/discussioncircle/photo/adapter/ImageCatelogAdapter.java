/*
 * Adapter for a list of image folders, each row an ImageObjectVO from a grouped MediaStore query.
 * getView inflates or reuses a row, shows the folder name and the image count with the 张 suffix,
 * and loads the cover from the local file path through XSLImageLoader. The list is kept by
 * reference, so changes made to it show after notifyDataSetChanged.
 */
package com.welveza.discussioncircle.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.haozhixin.discussioncircle.R;
import com.welveza.discussioncircle.photo.domain.ImageObjectVO;
import com.welveza.imageloader.XSLImageLoader;

import java.util.List;

/**
 * 图片目录列表：封面、目录名、图片数；getItem 返回 ImageObjectVO（目录行）
 */
public class ImageCatelogAdapter extends BaseAdapter {

    protected Context context;
    protected List<ImageObjectVO> list;

    public ImageCatelogAdapter(Context context, List<ImageObjectVO> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows as empty; getItem and getView are only asked for positions below this
        // count.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent with attachToRoot false, so the row gets the parent's layout
            // params and the AdapterView attaches it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.image_album_item, parent, false);
        }
        ImageObjectVO vo = list.get(position);
        ImageView cover = (ImageView) convertView.findViewById(R.id.album_cover);
        TextView name = (TextView) convertView.findViewById(R.id.album_name);
        TextView count = (TextView) convertView.findViewById(R.id.album_count);
        name.setText(vo.bucket_display_name);
        count.setText(vo.count + "张");
        // Clears the cover left in a recycled row before the new load starts; the row stays blank
        // when the folder has no data path.
        cover.setImageDrawable(null);
        if (vo.data != null) {
            XSLImageLoader.getInstance().displayImage(cover, "file://" + vo.data, null, null);
        }
        return convertView;
    }
}
