package com.welveza.xslimagelib.domain;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册中的一张图片：id、文件路径(data)及系统缩略图路径（没有时为 null），字段见 MediaImage
 */
public class AlbumImage extends MediaImage {

    /**
     * 系统中全部图片缩略图（MediaStore.Images.Thumbnails），查询失败时返回空列表
     */
    public static ArrayList<AlbumThumbnail> loadThumbnail(Context context) {
        ArrayList<AlbumThumbnail> thumbnails = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
                    null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    thumbnails.add(new AlbumThumbnail(cursor.getString(0), cursor.getString(1)));
                }
            }
        } catch (Exception e) {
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
    public static List<AlbumImage> readCursor(Cursor cursor, List<? extends AlbumThumbnail> thumbnails) {
        return readCursor(cursor, thumbnails, AlbumImage.class);
    }
}
