/*
 * Static helpers for local files: existence checks, the external storage root with a temp folder
 * under it, a file copy that retries once, splitting paths taken from URIs, and decoding a local
 * image at reduced size. The methods share no state; only copyFile is synchronized, so concurrent
 * copies run one at a time.
 */
package com.welveza.picture.takePhoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.welveza.picture.tools.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils {

    public static boolean notExists(String localFile) {
        boolean notExists = true;

        // A path that StringUtils.isEmpty reports as empty counts as not existing.
        if (!StringUtils.isEmpty(localFile)) {
            File file = new File(localFile);
            notExists = !file.exists();
        }

        return notExists;
    }

    public static String getSDCardPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
        }
        // Falls back to a fixed path when external storage is not mounted.
        if (null == sdDir) {
            return "/mnt/sdcard";
        }

        return sdDir.toString();
    }

    public static boolean fileExists(String name) {
        File file = new File(name);
        // Zero-length files count as missing here, unlike in notExists.
        return file.exists() && file.length() > 0;
    }

    public synchronized static boolean copyFile(File source, File target) {
        boolean result = doCopy(source, target);
        if (!result) {
            try {
                // One retry after a 300 ms pause; the class lock is held through the pause as
                // well.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return doCopy(source, target);
        } else {
            return true;
        }
    }

    private static boolean doCopy(File source, File target) {
        boolean res = false;
        BufferedInputStream sin = null;
        BufferedOutputStream sout = null;
        try {
            sin = new BufferedInputStream(new FileInputStream(source));
            // FileOutputStream truncates an existing target before the copy.
            sout = new BufferedOutputStream(new FileOutputStream(target));
            byte[] buf = new byte[4096];
            int len;
            while ((len = sin.read(buf)) != -1) {
                sout.write(buf, 0, len);
            }

            sout.flush();
            // Success needs equal lengths after the flush; an exception leaves res false.
            if (source.length() == target.length()) {
                res = true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                if (sin != null) {
                    sin.close();
                }
                if (sout != null) {
                    sout.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }


    public static String getTempFolderPath() {
        return getSDCardPath() + "/zhenliaoquan/Temp";
    }

    /**
     * 获取查询用的KEY的根目录
     *
     * @param uri 资源的url
     * @return 根目录
     */
    public static String getKeyRoot(String uri) {
        Uri parsedUri = Uri.parse(uri);
        String keyRoot = parsedUri.getPath();
        // For the path /a/b/c.jpg this keeps everything after the first slash through the last
        // slash, giving a/b/.
        keyRoot = keyRoot.substring(keyRoot.indexOf("/") + 1, keyRoot.lastIndexOf("/") + 1);
        return keyRoot;
    }

    /**
     * 获取path路径中的文件名
     *
     * @param path 相对路径
     * @return 文件名
     */
    public static String getFileName(String path) {
        // With no slash the index is -1 and the whole string comes back; a/b/c.jpg gives c.jpg.
        int index = path.lastIndexOf("/");
        return path.substring(index + 1, path.length());
    }

    public static Bitmap getLocalBitmap(String url) {
        Bitmap bitmap = null;
        String filePath = url.replace("file://", "");
        File file = new File(filePath);

        if (file.exists()) {
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Sample size 2 halves each side, and RGB_565 stores 2 bytes per pixel, so a
                // 4000x3000 image decodes to 2000x1500, about 6 MB.
                opts.inSampleSize = 2;
                opts.inJustDecodeBounds = false;
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                opts.inInputShareable = true;
                opts.inPurgeable = true;
                bitmap = BitmapFactory.decodeFile(filePath, opts);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Null when the file is missing or decoding fails.
        return bitmap;
    }
}
