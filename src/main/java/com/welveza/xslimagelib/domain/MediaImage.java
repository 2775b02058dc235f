package com.welveza.xslimagelib.domain;

import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MediaStore 图片查询的一行：id、目录、文件路径(data)及系统缩略图路径（没有时为 null）。
 * 相册(AlbumImage)与圈子选图(ImageObjectVO)共用。
 */
public class MediaImage {

    public String id;
    public String bucketId;
    public String displayName;
    /** 图片文件路径 */
    public String data;
    public long dateAdded;
    /** 缩略图文件路径 */
    public String thumbnail;

    /**
     * 读取查询结果（按游标顺序），每行生成一个 type 的对象（由 read 填写）并按 id 配上缩略图，
     * 读完关闭游标。游标为 null 时返回空列表。
     */
    protected static <T extends MediaImage> List<T> readCursor(Cursor cursor, List<? extends AlbumThumbnail> thumbnails,
                                                              Class<T> type) {
        List<T> images = new ArrayList<>();
        if (cursor == null) {
            return images;
        }
        Map<String, String> thumbnailById = new HashMap<>();
        if (thumbnails != null) {
            for (AlbumThumbnail thumbnail : thumbnails) {
                thumbnailById.put(thumbnail.imageId, thumbnail.data);
            }
        }
        try {
            while (cursor.moveToNext()) {
                T image = type.newInstance();
                image.read(cursor);
                image.thumbnail = thumbnailById.get(image.id);
                images.add(image);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return images;
    }

    /**
     * 按游标当前行填写字段，查询中没有的列保持默认值
     */
    protected void read(Cursor cursor) {
        id = getString(cursor, MediaStore.Images.Media._ID);
        bucketId = getString(cursor, MediaStore.Images.ImageColumns.BUCKET_ID);
        displayName = getString(cursor, MediaStore.Images.Media.DISPLAY_NAME);
        data = getString(cursor, MediaStore.Images.Media.DATA);
        int dateIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED);
        dateAdded = dateIndex < 0 ? 0 : cursor.getLong(dateIndex);
    }

    protected static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }
}
