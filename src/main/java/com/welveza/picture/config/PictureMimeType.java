package com.welveza.picture.config;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

/**
 * 媒体类型
 */
public final class PictureMimeType {

    public static final int ALL = 0;
    public static final int IMAGE = 1;
    public static final int VIDEO = 2;

    public static int ofAll() {
        return ALL;
    }

    public static int ofImage() {
        return IMAGE;
    }

    public static int ofVideo() {
        return VIDEO;
    }

    /**
     * 按文件扩展名得到图片的mime类型，未知时为image/jpeg
     */
    public static String createImageType(String path) {
        if (!TextUtils.isEmpty(path)) {
            String lower = path.toLowerCase();
            if (lower.endsWith(".png")) {
                return "image/png";
            } else if (lower.endsWith(".gif")) {
                return "image/gif";
            } else if (lower.endsWith(".webp")) {
                return "image/webp";
            } else if (lower.endsWith(".bmp")) {
                return "image/bmp";
            }
        }
        return "image/jpeg";
    }

    /**
     * 本地视频的时长(毫秒)，读不到时为0
     */
    public static int getLocalVideoDuration(String videoPath) {
        int duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (value != null) {
                duration = Integer.parseInt(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return duration;
    }
}
