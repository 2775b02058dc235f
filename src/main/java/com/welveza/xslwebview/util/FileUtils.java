/*
 * Helpers for local media files: existence checks, a video thumbnail from MediaMetadataRetriever,
 * a JPEG save, and a recording folder on external storage. getExternalDirForRecord makes sure that
 * folder and a .nomedia marker exist. It then returns a subfolder named after the logged-in user's
 * id, or the shared folder when nobody is logged in.
 */
package com.welveza.xslwebview.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.obleren.base.utils.io.IOUtils;
import com.qiniu.android.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    public static final File FIREFLY_EXT_DIR = new File(Environment.getExternalStorageDirectory() + "/welveza");

    public static boolean notExists(String url) {
        // A null or empty path counts as not existing, so a missing URL is handled like a missing
        // file.
        if (StringUtils.isNullOrEmpty(url)){
            return true;
        }
        return !new File(url).exists();
    }

    public static Bitmap geVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            // Any failure, including a bad path in setDataSource, leaves the result null, and the
            // retriever is still released in the finally block.
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    public static File getExternalDirForRecord(Context context) {
        if (!FIREFLY_EXT_DIR.exists()) {
            FIREFLY_EXT_DIR.mkdirs();
        }
        // The empty .nomedia file keeps the media scanner from indexing recordings in this folder
        // and its subfolders.
        File noMedia = new File(FIREFLY_EXT_DIR + "/.nomedia");
        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (UserSystemUtil.hasUserLogin(context)) {
            return makeUserDir(UserSystemUtil.getCurrentUserId(context));
        }
        return FIREFLY_EXT_DIR;
    }

    public static File makeUserDir(String userId) {
        File pack = new File(FIREFLY_EXT_DIR + "/" + userId);
        if (!pack.exists()) {
            pack.mkdirs();
        }
        return pack;
    }


    public static void saveBitmap(Bitmap bitmap, String path) {
        File f = new File(path);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            // Always writes JPEG at quality 85, whatever the extension of path. Write errors are
            // printed, not thrown.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(fOut);
        }
    }
}
