/*
 * Returns MD5Utils.calculateMD5 for the given file unchanged, as a thin wrapper.
 */
package com.welveza.discussioncircle.util;

import com.obleren.epocket.utils.MD5Utils;

import java.io.File;

/**
 * MD5 摘要
 */
public class MD5Util {

    /**
     * 文件内容的MD5(32位小写十六进制)，读取失败时为null
     */
    public static String getFileMD5String(File file) {
        return MD5Utils.calculateMD5(file);
    }
}
