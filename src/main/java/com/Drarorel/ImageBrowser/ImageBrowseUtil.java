/*
 * Maps an image URL to the path of its cached copy under the app cache directory.
 */
package com.Drarorel.ImageBrowser;

import android.content.Context;

import java.io.File;

/**
 * 图片浏览时下载的大图在本地的临时文件：保存到相册、分享都用它
 */
public class ImageBrowseUtil {

	private static final String TEMP_FOLDER = "imagebrowse";

	/**
	 * 图片地址对应的临时文件名（完整地址的哈希作目录，加地址最后一段，去掉不能做文件名的字符）
	 */
	public static String getTempBitmapFileName(Context context, String picUrl) {
		if (picUrl == null) {
			return "image.jpg";
		}
		// Example: "img/my pic.jpg?w=1" gives "my pic.jpg", then "my_pic.jpg". The hex URL hash in
		// front, as a folder, keeps equal names from different URLs apart.
		String name = picUrl.substring(picUrl.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		name = name.replaceAll("[^A-Za-z0-9._-]", "_");
		if (name.length() == 0) {
			name = String.valueOf(picUrl.hashCode());
		}
		return Integer.toHexString(picUrl.hashCode()) + File.separator + name;
	}

	/**
	 * 临时文件的完整路径（应用缓存目录下，目录不存在时创建）
	 */
	public static String getTempBitmapFilePath(Context context, String fileName) {
		// Only the imagebrowse folder is made here; MJUtils.saveBitmap creates the hash subfolder.
		File dir = new File(context.getCacheDir(), TEMP_FOLDER);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, fileName).getPath();
	}
}
