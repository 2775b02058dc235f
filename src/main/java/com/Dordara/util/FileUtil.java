/*
 * Recursive deletion: deleteDir removes a tree depth first, and deleteSDCardFolder first renames
 * the target out of its path.
 */
package com.Dordara.util;

import java.io.File;

/**
 * 文件及目录的删除
 */
public class FileUtil {

    /**
     * 删除目录下的全部内容及目录本身
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because File.delete fails on a non-empty directory. Their
                // results are ignored.
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    /**
     * 删除SD卡上的文件或目录。先改名再删除，删除后原路径可以立即重新使用。
     */
    public static void deleteSDCardFolder(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // The new name is the old path plus _del and the current milliseconds.
        File renamed = new File(file.getAbsolutePath() + "_del" + System.currentTimeMillis());
        if (file.renameTo(renamed)) {
            deleteDir(renamed);
        } else {
            deleteDir(file);
        }
    }
}
