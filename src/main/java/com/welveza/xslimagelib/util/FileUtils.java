/*
 * Static file helpers for the image library: existence checks, the external storage path, a copy
 * with one retry that verifies file length, path splitting that produces upload key roots and file
 * names, and a downsampled bitmap decode.
 */
package com.welveza.xslimagelib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.qiniu.android.utils.StringUtils;
import com.welveza.imageloader.XSLImageLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils {

    /**
     * Returns true for a null or empty name or a missing path. An existing directory or an empty
     * file counts as present.
     */
    public static boolean notExists(String filename) {

        boolean notExists = true;
        if (!StringUtils.isNullOrEmpty(filename)) {
            File tmpfile = new File(filename);
            if (tmpfile.exists()) {
                notExists = false;
            }

        }
        return notExists;
    }


    /**
     * 获取SD卡路径
     */
    public static String getSDCardPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        // Falls back to a fixed path when external storage is not mounted.
        return sdDir == null ? "/mnt/sdcard" : sdDir.toString();
    }

    /**
     * 判断文件是否存在.
     */
    public static boolean fileExists(String path) {
        File file = new File(path);
        // Unlike notExists, a zero-length file counts as absent.
        return file.exists() && file.length() > 0;
    }


    /**
     * 拷贝文件。
     */
    public static synchronized boolean copyFile(File srcFile, File descFile) {
        boolean success = doCopy(srcFile, descFile);
        if (!success) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            success = doCopy(srcFile, descFile);
        }
        return success;
    }

    /**
     * FileOutputStream creates or truncates descFile. Success requires the copied length to equal
     * the source length after the flush; any Throwable yields false.
     */
    private static boolean doCopy(File srcFile, File descFile) {
        boolean success = false;
        BufferedInputStream inBuff = null;
        BufferedOutputStream outBuff = null;

        try {
            // 新建文件输入流并对它进行缓冲
            inBuff = new BufferedInputStream(new FileInputStream(srcFile));

            // 新建文件输出流并对它进行缓冲
            outBuff = new BufferedOutputStream(new FileOutputStream(descFile));

            // 缓冲数组
            byte[] b = new byte[1024 * 4];
            int len;
            while ((len = inBuff.read(b)) != -1) {
                outBuff.write(b, 0, len);
            }
            // 刷新此缓冲的输出流
            outBuff.flush();

            //校验操作是否成功
            if (srcFile.length() == descFile.length()) {
                success = true;
            }
        } catch (Throwable  e) {
            e.printStackTrace();
        } finally {
            // 关闭流
            try {
                if (inBuff != null) {
                    inBuff.close();
                }
                if (outBuff != null) {
                    outBuff.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return success;
    }


    /**
     * A fixed subfolder under the path from getSDCardPath.
     */
    public static String getTempFolderPath() {
        return FileUtils.getSDCardPath() + "/zhenliaoquan/Temp";
    }

    public static String getKeyRoot(String filePath) {
        Uri uri = Uri.parse(filePath);
        String path = uri.getPath();
        return path.substring(path.indexOf("/")+1, path.lastIndexOf("/")+1);
    }

    public static String getFileName(String filePath) {
        // Returns everything after the last slash. A string with no slash is returned whole,
        // because lastIndexOf gives -1 and the start index becomes 0.
        return filePath.substring(filePath.lastIndexOf("/")+1, filePath.length());
    }

    /**
     * When the path is not a non-empty local file, the absolute path of the image loader's disk
     * cache entry for that path is returned instead.
     */
    public static String findRealPath(String path) {
        String realPath = path;
        if (!FileUtils.fileExists(realPath)) {
            realPath = XSLImageLoader.getInstance().getCacheFromDisk(realPath).getAbsolutePath();
        }
        return realPath;
    }

    /**
     * 获取本地图片
     */
    public static Bitmap getLocalBitmap(String srcPath) {
        String filePath = srcPath.replace("file://", "");
        File file = new File(filePath);
        Bitmap bitmap = null;
        if (file.exists()) {
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // inSampleSize 2 halves each dimension, and RGB_565 uses 2 bytes per pixel. For
                // example, a 4000x3000 image decodes to 2000x1500, which takes 6,000,000 bytes.
                // Returns null if the file is missing or decoding fails.
                opts.inSampleSize = 2;
                opts.inJustDecodeBounds = false;
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                opts.inInputShareable = true;
                opts.inPurgeable = true;
                bitmap = BitmapFactory.decodeFile(filePath, opts);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }
}
