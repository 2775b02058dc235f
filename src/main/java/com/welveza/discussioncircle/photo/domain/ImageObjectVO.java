/*
 * Maps rows of a MediaStore images cursor into ImageObjectVO objects, where a row is either one
 * image or, in a grouped query with a _count column, one folder with its image count and a cover
 * path. readCursor looks up each expected column once, uses null or 0 for any column the query did
 * not select, and attaches a thumbnail path by matching the row's _id against a thumbnail list.
 * loadThumbnail builds that list from the image library, so the usual order is loadThumbnail first
 * and then readCursor with its result.
 */
package com.welveza.discussioncircle.photo.domain;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.welveza.xslimagelib.domain.AlbumImage;
import com.welveza.xslimagelib.domain.AlbumThumbnail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MediaStore 查询出的一行：按 bucket_id 分组查询时是一个图片目录（count 为图片数，data 为封面），
 * 否则是一张图片。
 */
public class ImageObjectVO {

    /**
     * MediaStore row id kept as text; readCursor uses it as the key for the thumbnail lookup.
     */
    public String _id;
    public String bucket_id;
    public String bucket_display_name;
    public String display_name;
    /** 图片文件路径 */
    public String data;
    /**
     * MediaStore DATE_ADDED, in seconds since the epoch; 0 when the query did not select that
     * column.
     */
    public long date_added;
    /** 目录中的图片数（分组查询时） */
    public int count;
    /** 缩略图文件路径，没有时为 null */
    public String thumbnail;

    /**
     * 系统中全部图片缩略图，查询失败时返回空列表
     */
    public static ArrayList<ThumbnailVO> loadThumbnail(Context context) {
        ArrayList<ThumbnailVO> list = new ArrayList<ThumbnailVO>();
        // Copies each library thumbnail into a ThumbnailVO with the same image id and file path,
        // keeping the library's order.
        for (AlbumThumbnail thumbnail : AlbumImage.loadThumbnail(context)) {
            list.add(new ThumbnailVO(thumbnail.imageId, thumbnail.data));
        }
        return list;
    }

    /**
     * 读取查询结果（不配缩略图），读完关闭游标。游标为 null 时返回空列表。
     */
    public static List<ImageObjectVO> readCursor(Cursor cursor) {
        // Same as passing null thumbnails, so every thumbnail field in the result stays null.
        return readCursor(cursor, null);
    }

    /**
     * 读取查询结果并按图片 id 配上缩略图，读完关闭游标。游标为 null 时返回空列表。
     */
    public static List<ImageObjectVO> readCursor(Cursor cursor, ArrayList<ThumbnailVO> thumbnails) {
        List<ImageObjectVO> list = new ArrayList<ImageObjectVO>();
        if (cursor == null) {
            return list;
        }
        // Built once so each row needs a single hash lookup instead of a scan of the list; when
        // two entries share an image id, the later path wins.
        Map<String, String> thumbnailById = new HashMap<String, String>();
        if (thumbnails != null) {
            for (ThumbnailVO thumbnail : thumbnails) {
                thumbnailById.put(thumbnail.imageId, thumbnail.data);
            }
        }
        try {
            // getColumnIndex gives -1 for a column missing from the projection, and the loop turns
            // that into 0 or null instead of an exception.
            int countIndex = cursor.getColumnIndex("_count");
            int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int bucketNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int dateIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
            // The cursor starts before its first row, so moveToNext visits each row once; an empty
            // cursor adds nothing and returns an empty list.
            while (cursor.moveToNext()) {
                ImageObjectVO vo = new ImageObjectVO();
                vo.count = countIndex < 0 ? 0 : cursor.getInt(countIndex);
                vo._id = idIndex < 0 ? null : cursor.getString(idIndex);
                vo.bucket_id = bucketIdIndex < 0 ? null : cursor.getString(bucketIdIndex);
                vo.bucket_display_name = bucketNameIndex < 0 ? null : cursor.getString(bucketNameIndex);
                vo.display_name = nameIndex < 0 ? null : cursor.getString(nameIndex);
                vo.data = dataIndex < 0 ? null : cursor.getString(dataIndex);
                vo.date_added = dateIndex < 0 ? 0 : cursor.getLong(dateIndex);
                // A null _id or an id with no entry gives null, and the grid then loads the full
                // image file instead.
                vo.thumbnail = thumbnailById.get(vo._id);
                list.add(vo);
            }
        } finally {
            // Closed even when reading a column throws, so after either overload returns the
            // caller must not use the cursor again.
            cursor.close();
        }
        return list;
    }
}
