/*
 * Stateless static helpers; each method stands alone.
 */
package com.Drarorel;

import android.graphics.Bitmap;
import android.os.Build;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 期刊阅读器的零散工具：时段、CPU 型号、图片存取
 */
public class MJUtils {

	/**
	 * 当前时刻的小时（"HH"，如 "08"、"21"），统计推送接收/打开的时段用
	 */
	public static String getHourByFormat() {
		// Creates a new formatter on each call and uses the default time zone, giving a two-digit
		// 24-hour value.
		return new SimpleDateFormat("HH", Locale.CHINA).format(new Date());
	}

	/**
	 * /proc/cpuinfo 中的处理器型号（如 "ARMv7 Processor rev 10 (v7l)"）；读不到时用系统记录的 CPU 架构
	 */
	public static String getCPU() {
		// Returns the trimmed text after the first colon on the first line keyed "Processor" or
		// "model name".
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				int colon = line.indexOf(':');
				// colon > 0 skips lines that have no key.
				if (colon > 0) {
					String key = line.substring(0, colon).trim();
					if (key.equals("Processor") || key.equals("model name")) {
						return line.substring(colon + 1).trim();
					}
				}
			}
		} catch (IOException e) {
			// 读不到时退回系统属性
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		// Fallback example: "armeabi-v7a" becomes "ARMEABI-V7A", and null stays null.
		return Build.CPU_ABI == null ? null : Build.CPU_ABI.toUpperCase(Locale.US);
	}

	/**
	 * 图片压缩为 PNG 后的输入流
	 */
	public static InputStream BitmapTOInputStream(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect, and the whole image is held in
		// memory as bytes.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	/**
	 * 把图片保存到 savePath（JPEG），目录不存在时创建；成功返回true
	 */
	public static boolean saveBitmap(String savePath, Bitmap bitmap) {
		// A null path or bitmap returns false without touching the disk.
		if (savePath == null || bitmap == null) {
			return false;
		}
		File file = new File(savePath);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			// Replaces any existing file, and the return value is compress's own result at JPEG
			// quality 90.
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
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
}
