/*
 * Computes MD5 digests of a file's bytes or of a string's UTF-8 bytes and renders both through
 * toHex as lowercase hex. A missing algorithm or a read failure returns null instead of throwing.
 */
package com.obleren.epocket.utils;

import com.obleren.epocket.utils.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 checksums.
 */
public class MD5Utils {

    private MD5Utils() {
    }

    /**
     * The MD5 of the file as 32 lowercase hex digits, null when the file cannot be read.
     */
    public static String calculateMD5(File file) {
        // A null, missing or directory path returns null before any stream is opened.
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream is = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            is = new FileInputStream(file);
            // The file is digested in 8 KB chunks, so its size does not change memory use.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException | IOException e) {
            return null;
        } finally {
            // Runs on every path, including the returns inside try.
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * The MD5 of the UTF-8 bytes of the text as 32 lowercase hex digits.
     */
    public static String calculateMD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(text.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException | IOException e) {
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two hex digits, high nibble first; masking with 0xf drops the sign
            // bits, so byte -1 becomes "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
