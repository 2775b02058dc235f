/*
 * Static file helpers: one returns the record directory under the root of external storage and
 * creates it on first use, and one closes streams through IOUtils in this package.
 */
package com.obleren.base.utils.io;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;

/**
 * 基础 IO 工具：录音、图片等记录文件的存储目录
 */
public class BaseIOUtils {

    private static final String RECORD_DIR = "welveza/record";

    /**
     * 外部存储上的记录目录，不存在时创建
     */
    public static File getExternalDirForRecord() {
        File dir = new File(Environment.getExternalStorageDirectory(), RECORD_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 关闭流，忽略 null 和关闭时的异常
     */
    public static void closeQuietly(Closeable closeable) {
        IOUtils.closeQuietly(closeable);
    }
}
