/*
 * Represents one image from MediaStore and joins it with its system thumbnail. loadThumbnail reads
 * every thumbnail row once. readCursor then takes an image query cursor plus that list, builds a
 * map from image id to thumbnail path and reads each row into an AlbumImage, setting thumbnail to
 * the matched path or null. Both methods close their cursor in finally.
 */
package com.welveza.xslimagelib.domain;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册中的一张图片：id、文件路径(data)及系统缩略图路径（没有时为 null）
 */
public class AlbumImage {

    public String id;
    public String bucketId;
    public String displayName;
    /** 图片文件路径 */
    public String data;
    public long dateAdded;
    /** 缩略图文件路径 */
    public String thumbnail;

    /**
     * 系统中全部图片缩略图（MediaStore.Images.Thumbnails），查询失败时返回空列表
     */
    public static ArrayList<AlbumThumbnail> loadThumbnail(Context context) {
        ArrayList<AlbumThumbnail> thumbnails = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only IMAGE_ID and DATA are requested, which is why the loop reads them by position 0
            // and 1.
            cursor = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
                    null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    thumbnails.add(new AlbumThumbnail(cursor.getString(0), cursor.getString(1)));
                }
            }
        } catch (Exception e) {
            // A failure is only logged, and the rows read before it are still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return thumbnails;
    }

    /**
     * 读取图片查询结果（按游标顺序），并按 id 配上缩略图，读完关闭游标。游标为 null 时返回空列表。
     */
    public static List<AlbumImage> readCursor(Cursor cursor, List<AlbumThumbnail> thumbnails) {
        List<AlbumImage> images = new ArrayList<>();
        if (cursor == null) {
            return images;
        }
        Map<String, String> thumbnailById = new HashMap<>();
        if (thumbnails != null) {
            for (AlbumThumbnail thumbnail : thumbnails) {
                // If several thumbnails share an image id, the last one in the list wins.
                thumbnailById.put(thumbnail.imageId, thumbnail.data);
            }
        }
        try {
            int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int bucketIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
            int nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int dateIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED);
            while (cursor.moveToNext()) {
                AlbumImage image = new AlbumImage();
                // Ids are read as strings so they match the IMAGE_ID strings used as map keys.
                image.id = idIndex < 0 ? null : cursor.getString(idIndex);
                image.bucketId = bucketIndex < 0 ? null : cursor.getString(bucketIndex);
                image.displayName = nameIndex < 0 ? null : cursor.getString(nameIndex);
                image.data = dataIndex < 0 ? null : cursor.getString(dataIndex);
                image.dateAdded = dateIndex < 0 ? 0 : cursor.getLong(dateIndex);
                // With no match thumbnail stays null, and PhotoGridViewAdapter then loads the full
                // image file instead.
                image.thumbnail = thumbnailById.get(image.id);
                images.add(image);
            }
        } finally {
            // As in Album.readCursor, the caller's cursor is closed here even when reading throws.
            cursor.close();
        }
        return images;
    }
}
