/*
 * Static string helpers for image paths: extracting a folder part from an image URL, blank checks,
 * and building a thumbnail path next to a local file.
 */
package com.welveza.discussioncircle.photo.photoutil;

import java.io.File;

public final class StringUtils {
    /**
     * 从图片路径获取key root
     * @param imageUrl
     * @return
     */
    public static String getKeyRootFromImageUrl(String imageUrl) {
        // Takes the text from the first "com" up to "?", or up to the last "." when there is no
        // "?". It then keeps what lies between the first and last "/", including the trailing
        // slash, so "com/a/b/c" yields "a/b/". Input without "com" makes indexOf return -1, and
        // substring throws.
        String filePath;
        if (imageUrl.contains("?")) {
            filePath = imageUrl.substring(imageUrl.indexOf("com"), imageUrl.indexOf("?"));
        } else {
            filePath = imageUrl.substring(imageUrl.indexOf("com"), imageUrl.lastIndexOf("."));
        }
        return filePath.substring(filePath.indexOf("/") + 1, filePath.lastIndexOf("/") + 1);
    }

    public static boolean isNotBlank(String str) {
        return (str != null && str.trim().length() > 0);
    }

    public static boolean isBlank(String str) {
        return !isNotBlank(str);
    }

    public static String getThumbnailImagePath(String filePath) {
        String thumbnailImagePath = null;
        // Null, empty or whitespace-only input returns null.
        if (isBlank(filePath)) {
            return thumbnailImagePath;
        }
        // Works on the part after the last separator. replace prefixes every occurrence of that
        // name in the path, so "/x/a.jpg" becomes "/x/c_a.jpg".
        int position = filePath.lastIndexOf(File.separator);
        String localImageName = filePath.substring(position + 1, filePath.length());
        thumbnailImagePath = filePath.replace(localImageName, "c_" + localImageName);
        return thumbnailImagePath;
    }


}
