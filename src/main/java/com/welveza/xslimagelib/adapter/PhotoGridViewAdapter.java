/*
 * Backs a photo grid of AlbumImage items with multiple selection capped at maxImage. The page
 * calls setItemHeight once it knows the column width, and getView applies that height to every
 * cell. Clicks go through changeImageStatus, which updates selectedImages and repaints only the
 * clicked cell's check mark. getSelectedImages hands out a copy of the selection in the order the
 * items were picked.
 */
package com.welveza.xslimagelib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.welveza.imageloader.XSLImageLoader;
import com.welveza.xslimagelib.R;
import com.welveza.xslimagelib.domain.AlbumImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册图片网格，点击切换选中（最多 maxImage 张），选中项按点选顺序保存
 */
public class PhotoGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<AlbumImage> images;
    private int maxImage;
    private int itemHeight = 0;
    /**
     * Membership is tested with contains, which here means object identity, since AlbumImage does
     * not override equals.
     */
    private ArrayList<AlbumImage> selectedImages = new ArrayList<>();

    public PhotoGridViewAdapter(Context context, List<AlbumImage> images, int maxImage) {
        this.context = context;
        this.images = images;
        this.maxImage = maxImage;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public AlbumImage getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 网格项为正方形，边长由页面按 GridView 宽度算出；相同高度不重复刷新
     */
    public void setItemHeight(int height) {
        // An unchanged height returns early, so no needless notifyDataSetChanged and full rebind
        // of the grid.
        if (height == itemHeight) {
            return;
        }
        itemHeight = height;
        notifyDataSetChanged();
    }

    /**
     * 点击第 position 张图片：已选则取消，未选则在未满 maxImage 时选中，满了提示
     */
    public void changeImageStatus(View view, int position) {
        AlbumImage image = getItem(position);
        if (selectedImages.contains(image)) {
            selectedImages.remove(image);
        } else if (selectedImages.size() >= maxImage) {
            Toast.makeText(context, "最多只能选择" + maxImage + "张图片", Toast.LENGTH_SHORT).show();
        } else {
            selectedImages.add(image);
        }
        // The icon is recomputed from the list after the change, so it shows the final state in
        // all three branches, including the rejected one.
        if (view != null) {
            ImageView check = (ImageView) view.findViewById(R.id.grid_check);
            if (check != null) {
                check.setImageResource(selectedImages.contains(image)
                        ? R.drawable.image_grid_checked : R.drawable.image_grid_unchecked);
            }
        }
    }

    public ArrayList<AlbumImage> getSelectedImages() {
        // Returns a new list, so callers can change it without touching the adapter's selection.
        return new ArrayList<>(selectedImages);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.image_grid_item, parent, false);
        }
        // Until the page supplies a height, cells keep the size from their layout.
        if (itemHeight > 0) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
        }
        AlbumImage image = getItem(position);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.grid_image);
        ImageView check = (ImageView) convertView.findViewById(R.id.grid_check);
        // Prefers the system thumbnail path and falls back to the full image file when no
        // thumbnail was matched.
        String path = image.thumbnail != null ? image.thumbnail : image.data;
        // Clears the recycled cell's previous picture before the loader fills it.
        imageView.setImageDrawable(null);
        XSLImageLoader.getInstance().displayImage(imageView, "file://" + path, null, null);
        check.setImageResource(selectedImages.contains(image)
                ? R.drawable.image_grid_checked : R.drawable.image_grid_unchecked);
        return convertView;
    }
}
