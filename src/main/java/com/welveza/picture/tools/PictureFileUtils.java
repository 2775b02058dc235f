package com.welveza.picture.tools;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.welveza.picture.config.PictureMimeType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 选择器用到的文件工具
 */
public class PictureFileUtils {

    private static final String CAMERA_PATH = "/Camera/";

    /**
     * 新建一个拍照/录像用的文件(不创建文件本身，只确保目录存在)
     *
     * @param type             PictureMimeType.ofImage() 图片，ofVideo() 视频
     * @param outputCameraPath 自定义目录，为空时用相册目录(不可用时用应用的外部目录)
     */
    public static File createCameraFile(Context context, int type, String outputCameraPath) {
        File dir;
        if (!TextUtils.isEmpty(outputCameraPath)) {
            dir = new File(outputCameraPath);
        } else {
            File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            dir = new File(dcim, CAMERA_PATH);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            File external = context.getExternalFilesDir(null);
            dir = external != null ? external : context.getFilesDir();
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.CHINA).format(new Date());
        String name = (type == PictureMimeType.ofVideo() ? "VID_" : "IMG_") + time
                + (type == PictureMimeType.ofVideo() ? ".mp4" : ".jpg");
        return new File(dir, name);
    }
}
