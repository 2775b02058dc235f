/*
 * Makes a thumbnail from a video, writes it as JPEG beside the video and returns its path, or null
 * on failure.
 */
package com.obleren.kit.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片工具
 */
public class ImageUtil {

    /**
     * 生成视频的缩略图(jpg，与视频同目录同名)，返回缩略图路径；生成失败时返回null
     */
    public static String getVideoThumbPath(String videoPath) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return null;
        }
        int dot = videoPath.lastIndexOf('.');
        // Drops the extension only if the last dot comes after the last separator. "/a/v.mp4"
        // becomes "/a/v_thumb.jpg", while "/a.b/video" becomes "/a.b/video_thumb.jpg".
        String thumbPath = (dot > videoPath.lastIndexOf(File.separatorChar) ? videoPath.substring(0, dot) : videoPath)
                + "_thumb.jpg";
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(thumbPath);
            // JPEG at quality 85, out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.flush();
            return thumbPath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The bitmap is recycled on every path after it is created, so callers get only the
            // path.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
