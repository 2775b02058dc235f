package com.welveza.picture.utils;

import android.app.Activity;
import android.net.Uri;

import com.welveza.picture.config.PictureSelectionConfig;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * 按PictureSelectionConfig的设置裁剪图片(uCrop)，结果在UCrop.REQUEST_CROP中返回
 */
public class CropUtil {

    public static void startCrop(Activity activity, String originalPath) {
        PictureSelectionConfig config = PictureSelectionConfig.getInstance();
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(config.hideBottomControls);
        options.setCompressionQuality(config.cropCompressQuality);
        File cacheDir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        File dest = new File(cacheDir, "crop_" + System.currentTimeMillis() + ".jpg");
        Uri source = originalPath.startsWith("content://") || originalPath.startsWith("file://")
                ? Uri.parse(originalPath) : Uri.fromFile(new File(originalPath));
        UCrop uCrop = UCrop.of(source, Uri.fromFile(dest)).withOptions(options);
        if (config.aspect_ratio_x > 0 && config.aspect_ratio_y > 0) {
            uCrop = uCrop.withAspectRatio(config.aspect_ratio_x, config.aspect_ratio_y);
        }
        uCrop.start(activity);
    }
}
