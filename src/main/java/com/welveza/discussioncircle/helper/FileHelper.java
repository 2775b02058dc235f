/*
 * Manages the app's external-storage folders for downloaded zip packages and unpacked web assets,
 * and serves local copies of asset files. openLocalAsset maps a URL on the chat host to a path
 * under the asset folder. It opens the file only if the canonical path stays inside that folder.
 * write copies a stream into a file and takes care of closing the streams. closeQuietly swallows
 * close errors so cleanup cannot throw.
 */
package com.welveza.discussioncircle.helper;

import android.os.Environment;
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
    /** Android 外部存储资源的根路径。*/
    private final static String DiscussionCircleDirName = "/zhenliaoquan";
    /** Android 外部存储 Zip 资源的路径。 */
    public final static String ZipDirName = DiscussionCircleDirName + "/zip";
    /** Android 外部存储 Asset 资源的路径。 */
    public final static String AssetDirName = DiscussionCircleDirName + "/asset";

    /** 如果 Zip 路径存在，则删除该路径；否则新建路径。*/
    public static void initZipDir(){
        String zipPath = getZipDirPath();
        File zipDir = new File(zipPath);
        // recursionDeleteFile removes the folder itself along with its contents; mkdirs runs only
        // in the else branch.
        if(zipDir.exists()){
            recursionDeleteFile(zipDir);
        } else {
            zipDir.mkdirs();
        }
    }
    /** 如果 Asset 路径存在，则删除该路径；否则新建路径。*/
    public static void initAssertDir(){
        String assetPath = getAssetDirPath();
        File assetDir = new File(assetPath);
        if(assetDir.exists()){
            recursionDeleteFile(assetDir);
        } else {
            assetDir.mkdirs();
        }
    }

    /** 获取 Zip 文件的路径。 */
    public static String getZipDirPath(){
        // Concatenating the File with the constant yields its absolute path followed by
        // "/zhenliaoquan/zip".
        return Environment.getExternalStorageDirectory() + ZipDirName;
    }

    /** 获取 Asset 文件的路径。 */
    public static String getAssetDirPath(){
        return Environment.getExternalStorageDirectory() + AssetDirName;
    }

    /**
     * Returns null when there is no local file, so callers must check for null before reading.
     */
    public static InputStream openLocalAsset(String url) {
        String filePath = getAssetFilePath( url );

        FileInputStream stream = null;
        try {
            // The check runs before opening. Because ".." segments are resolved through canonical
            // paths, a URL that points outside the asset folder gets no stream.
            if (isInAssetDir(filePath)) {
                stream = new FileInputStream( filePath );
            } else {
                Log.d( FileHelper.class.getSimpleName(), "no local asset" );
            }
        } catch (FileNotFoundException e) {
            Log.d( FileHelper.class.getSimpleName(), "no local asset" );
        }

        return stream;
    }

    /** 文件是否位于 Asset 路径之内。 */
    private static boolean isInAssetDir(String filePath) {
        try {
            String base = new File(getAssetDirPath()).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            // Adding the separator stops a sibling such as ".../asset2" from matching ".../asset"
            // by prefix. The asset folder itself also does not match.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private static String getAssetFilePath(String url){
        String filePath = url;
        final String host = "chat.forum.example";

        // 去掉 URL 中 host 及其之前的部分，例如：/asset/js/jquery.md5.js
        if(!TextUtils.isEmpty(url)){
            // lastIndexOf takes the last occurrence of the host. Everything after it, including
            // any query string, becomes the suffix. The suffix "/asset/js/jquery.md5.js" is then
            // appended to getAssetDirPath(), giving
            // ".../zhenliaoquan/asset/asset/js/jquery.md5.js".
            int index = url.lastIndexOf(host);
            String result = index < 0 ? "" : url.substring(index + host.length());

            if( !TextUtils.isEmpty( result ) ){
                filePath = getAssetDirPath() + result;
            } else {
                // A URL without the host, or one ending right at the host, maps to an empty path.
                filePath = result;
            }

        }

        // A null or empty url is returned unchanged.
        return filePath;
    }

    /**
     * Zip 文件是否存在
     * @param zipFile Zip 文件名（不含扩展名）
     * @return true Zip包存在，否则不存在
     */
    public static boolean zipExistence(String zipFile) {
        boolean isExistence = false;
        // For example, zipFile "core" is checked as the zip folder path followed by "/core.zip".
        String zipPath = getZipDirPath() + "/" + zipFile + ".zip";

        try {
            File zipDir = new File(zipPath);
            isExistence = zipDir.exists();
        }catch (Exception e) {
            e.printStackTrace();
        }

        return isExistence;
    }

    /**
     * Zip 文件不存在
     * @param zipFile Zip 文件名（不含扩展名）
     * @return true Zip包不存在，否则存在
     */
    public static boolean zipNotExistence(String zipFile) {
        return !zipExistence(zipFile);
    }

    /** 如果是文件删除,　如果是目录递归删除该目录包含的所有文件后，删除该目录。*/
    private static void recursionDeleteFile(File file){
        if (file.isFile()){
            file.delete();
        }else if (file.isDirectory()){
            File[] childFile = file.listFiles();
            // listFiles returns null on an I/O error. Either way, the directory is deleted
            // directly without recursing.
            if (childFile == null || childFile.length == 0){
                file.delete();
                return;
            }
            for (File f : childFile){
                recursionDeleteFile(f);
            }
            // The directory is deleted only after its children, because File.delete fails on a
            // non-empty directory.
            file.delete();
        }
    }

    /** 把输入流写到文件。 */
    public static void write(InputStream inputStream, String filePath){
        BufferedInputStream inputBuffer = null;
        BufferedOutputStream outputBuffer = null;
        File outputFile = new File(filePath);
        try {
            // Missing parent folders are created first; otherwise opening the FileOutputStream
            // would fail.
            if (!outputFile.getParentFile().exists()){
                outputFile.getParentFile().mkdirs();
            }
            if ( !outputFile.exists() ){
                outputFile.createNewFile();
            }

            inputBuffer = new BufferedInputStream( inputStream );
            outputBuffer = new BufferedOutputStream(new FileOutputStream(outputFile));
            // 4kb为一个缓冲
            byte[] buffer = new byte[4096];
            int read = -1;
            while ((read = inputBuffer.read(buffer)) != -1) {
                outputBuffer.write(buffer, 0, read);
            }
            // 清空缓冲
            outputBuffer.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // On an I/O failure the partly written file is deleted, so no truncated copy is left
            // behind.
            outputFile.delete();
        } finally {
            closeQuietly(inputBuffer);
            closeQuietly(outputBuffer);
            // The caller's stream is closed as well; write takes ownership of inputStream.
            closeQuietly(inputStream);
        }
    }

    /** 无声无息的关闭流。 */
    public static void closeQuietly(final Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (final IOException ioe) {
            Log.e( FileHelper.class.getSimpleName(), "closeError" );
        }
    }
}
