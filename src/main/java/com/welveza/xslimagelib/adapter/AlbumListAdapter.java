/*
 * Fills a list with one row per Album, inflating image_album_item and showing its cover, bucket
 * name and image count. Rows are recycled through a ViewHolder stored as the view tag, so
 * findViewById runs only when a new row is inflated. The adapter keeps the caller's list object
 * itself, so a caller that changes that list must call notifyDataSetChanged.
 */
package com.welveza.xslimagelib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welveza.imageloader.XSLImageLoader;
import com.welveza.xslimagelib.R;
import com.welveza.xslimagelib.domain.Album;

import java.util.List;

/**
 * 相册列表：封面、相册名、图片数；getItem 返回 Album
 */
public class AlbumListAdapter extends BaseAdapter {

    private Context context;
    private List<Album> albums;

    public AlbumListAdapter(Context context, List<Album> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem has no null guard, so it must only be called
        // for positions below getCount.
        return albums == null ? 0 : albums.size();
    }

    @Override
    public Album getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.image_album_item, parent, false);
            holder = new ViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.album_cover);
            holder.name = (TextView) convertView.findViewById(R.id.album_name);
            holder.count = (TextView) convertView.findViewById(R.id.album_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Album album = getItem(position);
        holder.name.setText(album.getBucketDisplayName());
        // The count gets the suffix 张, so 12 is shown as "12张".
        holder.count.setText(album.getCount() + "张");
        // Clears the recycled row's old cover first, so an album without a cover path does not
        // keep showing another album's picture.
        holder.cover.setImageDrawable(null);
        if (album.getCoverPath() != null) {
            XSLImageLoader.getInstance().displayImage(holder.cover, "file://" + album.getCoverPath(), null, null);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView cover;
        TextView name;
        TextView count;
    }
}
