package com.obleren.epocket.utils.io;

import android.text.TextUtils;

import com.obleren.epocket.exception.FileSystemErrorException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers working on paths.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes a file, or a folder with everything in it. A path that does not exist counts as
     * deleted; returns false when something could not be deleted.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        return deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        boolean result = true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    result &= deleteFile(child);
                }
            }
        }
        return file.delete() && result;
    }

    /**
     * True when the path names an existing file or folder.
     */
    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * The extension of a file name or url without the dot, lowercase; "" when there is none.
     * e.g. "http://host/a/b.JPG?x=1" gives "jpg".
     */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = path;
        int queryIndex = name.indexOf('?');
        if (queryIndex >= 0) {
            name = name.substring(0, queryIndex);
        }
        int fragmentIndex = name.indexOf('#');
        if (fragmentIndex >= 0) {
            name = name.substring(0, fragmentIndex);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        int dotIndex = name.lastIndexOf('.');
        if (dotIndex < 0 || dotIndex == name.length() - 1) {
            return "";
        }
        return name.substring(dotIndex + 1).toLowerCase();
    }

    /**
     * Copies a file, creating the target's folders; the target is overwritten. A failure throws
     * the unchecked FileSystemErrorException.
     */
    public static boolean copyFile(String sourcePath, String targetPath) {
        File target = new File(targetPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(sourcePath);
            output = new FileOutputStream(target);
            IOUtils.copyLarge(input, output);
            return true;
        } catch (IOException e) {
            throw new FileSystemErrorException("copy " + sourcePath + " to " + targetPath + " failed", e);
        } finally {
            IOUtils.closeQuietly(input);
            IOUtils.closeQuietly(output);
        }
    }

    /**
     * Writes the stream to the file and closes the stream; true on success. A failed write
     * removes the partial file.
     */
    public static boolean writeFile(File file, InputStream input) {
        OutputStream output = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            output = new FileOutputStream(file);
            IOUtils.copyLarge(input, output);
            return true;
        } catch (IOException e) {
            IOUtils.closeQuietly(output);
            output = null;
            file.delete();
            return false;
        } finally {
            IOUtils.closeQuietly(output);
            IOUtils.closeQuietly(input);
        }
    }
}
