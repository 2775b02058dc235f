package com.AlvaTor.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * zip解压
 */
public class ZipManager {

	public static void unpack(String zipFilePath, String destDir) {
		unpack(new File(zipFilePath), destDir);
	}

	/**
	 * 把zip文件解压到目录 destDir（不存在时创建），同名文件被覆盖；
	 * 失败时抛出 RuntimeException（调用方按需捕获，如 EpubLoader 的重试）
	 */
	public static void unpack(File zipFile, String destDir) {
		try {
			unpackOrThrow(zipFile, destDir);
		} catch (IOException e) {
			throw new RuntimeException("unzip failed: " + zipFile, e);
		}
	}

	private static void unpackOrThrow(File zipFile, String destDir) throws IOException {
		File dest = new File(destDir);
		if (!dest.exists() && !dest.mkdirs()) {
			throw new IOException("can not create " + destDir);
		}
		String destPath = dest.getCanonicalPath() + File.separator;
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
		try {
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File out = new File(dest, entry.getName());
				// Entries must stay inside the target directory.
				if (!out.getCanonicalPath().startsWith(destPath)) {
					throw new IOException("bad zip entry " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				File parent = out.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
				try {
					int len;
					while ((len = zis.read(buffer)) != -1) {
						os.write(buffer, 0, len);
					}
				} finally {
					os.close();
				}
			}
		} finally {
			zis.close();
		}
	}
}
