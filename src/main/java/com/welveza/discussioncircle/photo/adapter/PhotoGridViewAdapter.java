/*
 * Grid adapter for the photos in one folder that also owns the selection. The constructor sets the
 * grid's item-click listener, so each tap goes to changeImageStatus, which toggles the photo in
 * mImgList, refuses to add past maxImage with a toast, updates that cell's check mark and hands
 * the live list to the listener. getView redraws every check mark from mImgList, so recycled cells
 * stay correct. setItemHeight receives the square cell size from outside and redraws only when it
 * changes.
 */
package com.welveza.discussioncircle.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.haozhixin.discussioncircle.R;
import com.welveza.discussioncircle.photo.domain.ImageObjectVO;
import com.welveza.discussioncircle.photo.listener.ViewChangeValueListener;
import com.welveza.imageloader.XSLImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录内图片网格：点击切换选中（最多 maxImage 张），每次变化把选中项交给 ViewChangeValueListener
 */
public class PhotoGridViewAdapter extends BaseAdapter {

    private ViewChangeValueListener listener;
    private Context context;
    private List<ImageObjectVO> list;
    /**
     * Upper bound on the selection; with 0 or less every add is refused and only the toast shows.
     */
    private int maxImage;
    /**
     * 0 until setItemHeight is called, and while it is 0 getView keeps the inflated layout's own
     * height.
     */
    private int itemHeight = 0;
    /** 选中的图片，按点选顺序 */
    private ArrayList<ImageObjectVO> mImgList = new ArrayList<ImageObjectVO>();

    public PhotoGridViewAdapter(ViewChangeValueListener listener, Context context, GridView gridView,
                                List<ImageObjectVO> list, int maxImage) {
        this.listener = listener;
        this.context = context;
        this.list = list;
        this.maxImage = maxImage;
        // A GridView keeps only one item-click listener, so building this adapter replaces any
        // listener already set on gridView.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                changeImageStatus(view, position);
            }
        });
    }

    @Override
    public int getCount() {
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

    /**
     * Returns the live list, not a copy: callers see later taps, and changes they make alter the
     * check marks on the next redraw.
     */
    public ArrayList<ImageObjectVO> getmImgList() {
        return mImgList;
    }

    /**
     * 网格项为正方形，边长由页面按 GridView 宽度算出；相同高度不重复刷新
     */
    public void setItemHeight(int height) {
        // Equal heights return early, so notifyDataSetChanged runs only when the cell size really
        // changes.
        if (height == itemHeight) {
            return;
        }
        itemHeight = height;
        notifyDataSetChanged();
    }

    private void changeImageStatus(View view, int position) {
        ImageObjectVO vo = list.get(position);
        // contains and remove match by object identity, since ImageObjectVO has no equals; objects
        // read again from a new cursor never match earlier selections.
        if (mImgList.contains(vo)) {
            mImgList.remove(vo);
        } else if (mImgList.size() >= maxImage) {
            Toast.makeText(context, "最多只能选择" + maxImage + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mImgList.add(vo);
        }
        // Updates only the tapped cell instead of notifying the adapter, so a tap does not redraw
        // the whole grid.
        ImageView check = (ImageView) view.findViewById(R.id.grid_check);
        if (check != null) {
            check.setImageResource(mImgList.contains(vo)
                    ? R.drawable.image_grid_checked : R.drawable.image_grid_unchecked);
        }
        if (listener != null) {
            // Reached after every addition or removal, never after a refused add; the argument is
            // the same mImgList object each time.
            listener.viewChanged(mImgList);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.image_grid_item, parent, false);
        }
        if (itemHeight > 0) {
            // GridView children need AbsListView.LayoutParams; width stays MATCH_PARENT so the
            // column decides it, and the height makes the cell square.
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
        }
        ImageObjectVO vo = list.get(position);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.grid_image);
        ImageView check = (ImageView) convertView.findViewById(R.id.grid_check);
        // Prefers the system thumbnail and falls back to the full image file when no thumbnail was
        // matched for this photo.
        String path = vo.thumbnail != null ? vo.thumbnail : vo.data;
        // Blanks the recycled cell before the asynchronous load so the previous photo does not
        // show meanwhile.
        imageView.setImageDrawable(null);
        XSLImageLoader.getInstance().displayImage(imageView, "file://" + path, null, null);
        // Set on every bind because a recycled view still carries the check state of the cell it
        // last showed.
        check.setImageResource(mImgList.contains(vo)
                ? R.drawable.image_grid_checked : R.drawable.image_grid_unchecked);
        return convertView;
    }
}
