/*
 * Small file checks: fileExists counts a path as present only when it exists with non-zero length,
 * and getFileSize returns 0 for any path failing that check.
 */
package com.welveza.xslaudiolib.util;

import java.io.File;

public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    public static boolean fileExists(String url) {
        File file = new File(url);

        if (file.exists() && file.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static int getFileSize(String path) {
        if (!fileExists(path)) {
            return 0;
        } else {
            File file = new File(path);
            return (int) file.length();
        }
    }


}
