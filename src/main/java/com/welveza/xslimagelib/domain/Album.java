/*
 * Holds one MediaStore image bucket as an album: its id, display name, a cover image path and an
 * image count. The fields are set only by readCursor, which turns each row of a query result into
 * one Album and closes the cursor afterwards; the getters only read them.
 */
package com.welveza.xslimagelib.domain;

import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册（MediaStore 中的一个 bucket）：名称、图片数及一张封面图
 */
public class Album {

    private String bucketId;
    private String bucketDisplayName;
    /** 封面图片路径 */
    private String coverPath;
    private int count;

    public String getBucketId() {
        return bucketId;
    }

    public String getBucketDisplayName() {
        return bucketDisplayName;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public int getCount() {
        return count;
    }

    /**
     * 读取按 bucket_id 分组的查询结果，每行一个相册（带 _count 列时为图片数），读完关闭游标。
     * 游标为 null 时返回空列表。
     */
    public static List<Album> readCursor(Cursor cursor) {
        List<Album> albums = new ArrayList<>();
        if (cursor == null) {
            return albums;
        }
        try {
            // A missing column gives index -1 and its field falls back to null or 0 instead of
            // failing, so a query without _count yields albums with count 0.
            int countIndex = cursor.getColumnIndex("_count");
            int idIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
            int nameIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                Album album = new Album();
                album.bucketId = idIndex < 0 ? null : cursor.getString(idIndex);
                album.bucketDisplayName = nameIndex < 0 ? null : cursor.getString(nameIndex);
                album.coverPath = dataIndex < 0 ? null : cursor.getString(dataIndex);
                album.count = countIndex < 0 ? 0 : cursor.getInt(countIndex);
                albums.add(album);
            }
        } finally {
            // The cursor is closed even when reading throws, so callers must not use it after this
            // call.
            cursor.close();
        }
        return albums;
    }
}
