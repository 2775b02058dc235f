package com.welveza.discussioncircle.photo.photoutil;

import java.io.File;

/**
 * 圈子图片/录音用到的文件工具；通用的判断、拷贝方法沿用图片库的 FileUtils。
 */
public class FileUtils extends com.welveza.xslimagelib.util.FileUtils {

    /**
     * 删除指定路径的文件（如取消或过短的录音），路径为空或文件不存在时不做处理。
     */
    public static boolean deleteFile(String filePath) {
        if (filePath == null || filePath.length() == 0) {
            return false;
        }
        File file = new File(filePath.replace("file://", ""));
        // Directories and missing files give false without deleting anything; true only when the
        // file existed and delete succeeded.
        return file.exists() && file.isFile() && file.delete();
    }

    /**
     * 文件大小（字节），文件不存在时为 0。
     */
    public static long getFileSize(String filePath) {
        if (filePath == null || filePath.length() == 0) {
            return 0;
        }
        File file = new File(filePath.replace("file://", ""));
        // A directory path returns File.length for that directory, not 0.
        return file.exists() ? file.length() : 0;
    }
}
