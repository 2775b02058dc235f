package com.welveza.discussioncircle.photo.domain;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.welveza.xslimagelib.domain.AlbumImage;
import com.welveza.xslimagelib.domain.AlbumThumbnail;
import com.welveza.xslimagelib.domain.MediaImage;

import java.util.ArrayList;
import java.util.List;

/**
 * MediaStore 查询出的一行：按 bucket_id 分组查询时是一个图片目录（count 为图片数，data 为封面），
 * 否则是一张图片（图片的字段见 MediaImage）。
 */
public class ImageObjectVO extends MediaImage {

    public String bucket_id;
    public String bucket_display_name;
    /** 目录中的图片数（分组查询时） */
    public int count;

    /**
     * 系统中全部图片缩略图，查询失败时返回空列表
     */
    public static ArrayList<ThumbnailVO> loadThumbnail(Context context) {
        ArrayList<ThumbnailVO> list = new ArrayList<ThumbnailVO>();
        for (AlbumThumbnail thumbnail : AlbumImage.loadThumbnail(context)) {
            list.add(new ThumbnailVO(thumbnail.imageId, thumbnail.data));
        }
        return list;
    }

    /**
     * 读取查询结果（不配缩略图），读完关闭游标。游标为 null 时返回空列表。
     */
    public static List<ImageObjectVO> readCursor(Cursor cursor) {
        return readCursor(cursor, null);
    }

    /**
     * 读取查询结果并按图片 id 配上缩略图，读完关闭游标。游标为 null 时返回空列表。
     */
    public static List<ImageObjectVO> readCursor(Cursor cursor, ArrayList<ThumbnailVO> thumbnails) {
        return readCursor(cursor, thumbnails, ImageObjectVO.class);
    }

    @Override
    protected void read(Cursor cursor) {
        super.read(cursor);
        bucket_id = bucketId;
        bucket_display_name = getString(cursor, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        int countIndex = cursor.getColumnIndex("_count");
        count = countIndex < 0 ? 0 : cursor.getInt(countIndex);
    }
}
