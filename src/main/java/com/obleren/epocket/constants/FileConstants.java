/*
 * Builds the app's folder layout under one root folder on external storage, along with file
 * extensions and an HTTP cache limit of 200 * 1024 * 1024 = 209,715,200 bytes, which fits in an
 * int. Each path is concatenated once when the class initialises and ends with a separator, so
 * callers append a file name directly. HOTFIX_PATCH_PATH is a format string, and its %s must be
 * filled, for example with String.format, before the path is used.
 */
package com.obleren.epocket.constants;

import android.os.Environment;

import java.io.File;

/**
 * 文件常量定义
 */
public final class FileConstants {

    // file extension name
    public static final String PDF_EXTENSION_NAME = ".pdf";
    public static final String EPUB_EXTENSION_NAME = ".epub";
    public static final String NCC_EXTENSION_NAME = ".json";

    public static final String ROOT_DIR = "DrarorelLiterature";

    /**
     * This is resolved at class initialisation, so the root stays fixed for the process. For
     * example, a storage root of /storage/emulated/0 gives
     * /storage/emulated/0/DrarorelLiterature/.
     */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory()
            + File.separator + ROOT_DIR + File.separator;

    public static final String ROOT_LOG_PATH = ROOT_PATH + "logs" + File.separator;

    /**
     * Uses a literal "/" where the other paths use File.separator; on Android both are "/".
     */
    public static final String CRASH_LOG_PATH = ROOT_LOG_PATH + "crash/";


    // root cache path
    public static final String ROOT_CACHE_PATH = ROOT_PATH + "c" + File.separator;

    // root image path
    public static final String ROOT_IMAGE_PATH = ROOT_PATH + "i" + File.separator;

    // root audio path
    public static final String ROOT_AUDIO_PATH = ROOT_PATH + "a" + File.separator;

    // root video path
    public static final String ROOT_VIDEO_PATH = ROOT_PATH + "v" + File.separator;

    // root download path
    public static final String ROOT_DOWNLOAD_PATH = ROOT_PATH + "wares" + File.separator;

    /**
     * This is relative to ROOT_PATH, so the assets data folder lies inside ROOT_DOWNLOAD_PATH, as
     * ROOT_PATH + wares/assets/.
     */
    private static final String APP_ASSETS_DATA_RELATIVE_PATH = "wares" + File.separator + "assets" + File.separator;
    public static final String ROOT_APP_ASSETS_DATA_PATH = ROOT_PATH + APP_ASSETS_DATA_RELATIVE_PATH;

    // root settings path
    public static final String ROOT_SETTINGS_PATH = ROOT_PATH + "s" + File.separator;

    /**
     * 热更新补丁路径
     */
    public static final String HOTFIX_PATCH_PATH = ROOT_PATH + "patch" + File.separator + "%s" + File.separator + "patch.jar";

    // drug cache path
    public static final String DRUG_CACHE_PATH = ROOT_CACHE_PATH + "d" + File.separator;

    // http cache path
    public static final String HTTP_CACHE_PATH = ROOT_CACHE_PATH + "h" + File.separator;


    /**
     * http cache size
     */
    public static final int HTTP_CACHE_MAX_SIZE = 200 * 1024 * 1024;// 200M
}
