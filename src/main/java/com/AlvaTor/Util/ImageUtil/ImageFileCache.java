package com.AlvaTor.Util.ImageUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 图片的 SD 卡缓存：每个图片地址对应 /sdcard/&lt;包名&gt;/imageCache/ 下的一个文件（文件名为地址的 MD5）
 */
public class ImageFileCache {

	private static final String CACHE_FOLDER = "imageCache";

	private String packageName;

	public ImageFileCache(String packageName) {
		this.packageName = packageName;
	}

	private File getCacheDir(String packageName) {
		String pkg = packageName != null ? packageName : this.packageName;
		return new File(Environment.getExternalStorageDirectory(), pkg + File.separator + CACHE_FOLDER);
	}

	/**
	 * 图片地址对应的缓存文件
	 */
	public File getCacheFile(String url, String packageName) {
		return new File(getCacheDir(packageName), md5(url));
	}

	/**
	 * 从缓存读取图片；maxWidth 大于0时按该宽度缩小采样。没有缓存时返回null
	 */
	public Bitmap getImage(int maxWidth, String url, String packageName) {
		if (url == null) {
			return null;
		}
		File file = getCacheFile(url, packageName);
		if (!file.exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (maxWidth > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			int sample = 1;
			while (options.outWidth / (sample * 2) >= maxWidth) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
		}
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
			if (bitmap == null) {
				file.delete();
			} else {
				file.setLastModified(System.currentTimeMillis());
			}
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * 把图片存入缓存（SD 卡不可用时不存）
	 */
	public boolean saveBmpToSd(Bitmap bitmap, String url, String packageName) {
		if (bitmap == null || url == null
				|| !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		File dir = getCacheDir(packageName);
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, md5(url)));
			Bitmap.CompressFormat format = url.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG;
			return bitmap.compress(format, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(text.hashCode());
		} catch (java.io.UnsupportedEncodingException e) {
			return String.valueOf(text.hashCode());
		}
	}
}
