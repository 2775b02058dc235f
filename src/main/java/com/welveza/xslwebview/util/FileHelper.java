/*
 * Manages the external-storage folders for downloaded zip files and web assets, and serves asset
 * requests from disk. openLocalAsset maps a request URL to a file under the asset directory, using
 * the text after the host. It checks by canonical path that the file stays inside that directory,
 * then opens the file or returns null. The init methods reset the folders, write copies a stream
 * into a file and closes every stream involved, and getRealFilePath turns a file or content Uri
 * into a filesystem path.
 */
package com.welveza.xslwebview.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileHelper {

    private static final String DiscussionCircleDirName = "/zhenliaoquan";

    public static final String ZipDirName = DiscussionCircleDirName + "/zip";

    public static final String AssetDirName = DiscussionCircleDirName + "/asset";

    public static void initZipDir() {
        String zipDirPath = getZipDirPath();
        File zipDir = new File(zipDirPath);

        // An existing directory is deleted together with its contents; only a missing one is
        // created here.
        if (zipDir.exists()) {
            recursionDeleteFile(zipDir);
        } else {
            zipDir.mkdirs();
        }
    }

    public static void initAssertDir() {
        String assertDirPath = getAssetDirPath();
        File assetDir = new File(assertDirPath);
        if (assetDir.exists()) {
            recursionDeleteFile(assetDir);
        } else {
            assetDir.mkdirs();
        }
    }

    public static String getZipDirPath() {
        return Environment.getExternalStorageDirectory() + ZipDirName;
    }

    public static String getAssetDirPath() {
        return Environment.getExternalStorageDirectory() + AssetDirName;
    }

    /**
     * Returns null both when the mapped path falls outside the asset directory and when the file
     * cannot be opened. A returned stream belongs to the caller, who must close it.
     */
    public static InputStream openLocalAsset(String url) {
        String assetFilePath = getAssetFilePath(url);
        FileInputStream fileInputStream = null;
        if (!isInAssetDir(assetFilePath)) {
            Log.d(FileHelper.class.getSimpleName(), "no local asset");
            return null;
        }
        try {
            fileInputStream = new FileInputStream(assetFilePath);
        } catch (FileNotFoundException e) {
            Log.d(FileHelper.class.getSimpleName(), "no local asset");
        }

        return fileInputStream;
    }

    private static boolean isInAssetDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        try {
            // Both paths are canonicalised, so ".." segments and symbolic links are resolved
            // before the comparison. For example, a URL tail of "/../../x" resolves outside base
            // and is refused.
            String base = new File(getAssetDirPath()).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending the separator stops a sibling folder such as base + "-old" from matching
            // by prefix. It also refuses base itself.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Keeps the text after the last occurrence of the host. For a URL ending in the host plus
     * "/js/app.js", the result is getAssetDirPath() + "/js/app.js". A URL that ends at the host,
     * or lacks it, gives an empty path.
     */
    private static String getAssetFilePath(String url) {
        if (!TextUtils.isEmpty(url)) {
            String URL_FOR_INDEX = URLHelper.QUAN_WELVEZA_COM;
            // lastIndexOf means that if the host appears more than once, only its final occurrence
            // counts.
            int index = url.lastIndexOf(URL_FOR_INDEX);
            String fileSearchPath = index < 0 ? "" : url.substring(index + URL_FOR_INDEX.length());
            if (TextUtils.isEmpty(fileSearchPath)) {
                return fileSearchPath;
            } else {
                return getAssetDirPath() + fileSearchPath;
            }
        } else {
            return url;
        }
    }

    public static boolean zipExistence(String zipName) {

        boolean isExist = false;
        // zipName is given without extension: "bundle" checks getZipDirPath() + "/bundle.zip".
        String filePath = getZipDirPath() + "/" + zipName + ".zip";
        try {
            File f = new File(filePath);
            isExist = f.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isExist;
    }

    public static boolean zipNotExistence(String zipName) {
        return !zipExistence(zipName);
    }

    /**
     * Deletes the children first and then the parent, because File.delete fails on a non-empty
     * directory. If listFiles returns null, for example for an unreadable directory, only the
     * directory itself is attempted.
     */
    private static void recursionDeleteFile(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }

            for (File f : childFile) {
                recursionDeleteFile(f);
            }

            file.delete();
        }
    }

    /**
     * Takes ownership of inputStream and closes it on every path. On an IOException the partly
     * written file is deleted. The error is only printed and not thrown, so callers cannot tell
     * success from failure.
     */
    public static void write(InputStream inputStream, final String fileName) {
        File file = new File(fileName);

        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            bis = new BufferedInputStream(inputStream);
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // Copies in 4096-byte chunks and writes only readLen bytes of each read, so a short
            // final read is not padded.
            byte[] buffer = new byte[1024 * 4];
            int readLen;
            while ((readLen = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, readLen);
            }
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        } finally {
            closeQuietly(bis);
            closeQuietly(bos);
            closeQuietly(inputStream);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            Log.e(FileHelper.class.getSimpleName(), "closeError");
        }
    }

    /**
     * Returns null in four cases: a null Uri, an unknown scheme, or a content Uri whose query
     * finds no row or no data column. A Uri without a scheme is treated as a plain path.
     */
    public static String getRealFilePath( final Context context, final Uri uri ) {
        if ( null == uri ) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if ( scheme == null )
            data = uri.getPath();
        else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
            data = uri.getPath();
        } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
            Cursor cursor = context.getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
            if ( null != cursor ) {
                if ( cursor.moveToFirst() ) {
                    int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
                    if ( index > -1 ) {
                        data = cursor.getString( index );
                    }
                }
                cursor.close();
            }
        }
        return data;
    }
}
