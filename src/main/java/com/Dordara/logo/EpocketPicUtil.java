/*
 * Resolves an image path against the process working directory into canonical form.
 */
package com.Dordara.logo;

import java.io.File;
import java.io.IOException;

/**
 * 离线数据中图片的路径
 */
public class EpocketPicUtil {

    /**
     * 网页中相对引用的图片路径（可含 ./ 与 ../）转换为规范的绝对路径
     */
    public static String getImageFilePath(String picPath) {
        if (picPath == null) {
            return null;
        }
        try {
            return new File(picPath).getCanonicalPath();
        } catch (IOException e) {
            // If canonical resolution fails, the absolute path is returned with its . and ..
            // segments left in place.
            return new File(picPath).getAbsolutePath();
        }
    }
}
