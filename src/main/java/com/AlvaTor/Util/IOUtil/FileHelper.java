package com.AlvaTor.Util.IOUtil;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 文件读写、复制、删除及大小统计
 */
public class FileHelper {

	private static FileHelper instance;

	private FileHelper() {
	}

	public static synchronized FileHelper getInstance() {
		if (instance == null) {
			instance = new FileHelper();
		}
		return instance;
	}

	/**
	 * 绝对路径指向的文件或目录是否存在
	 */
	public boolean isAbsolutePackageExist(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * 以UTF-8读取整个文件
	 */
	public String read(File file) throws IOException {
		return read(new FileInputStream(file), "UTF-8");
	}

	/**
	 * 以指定编码读取整个流，读完后关闭流
	 */
	public String read(InputStream inputStream, String charsetName) throws IOException {
		return new String(readAll(inputStream), charsetName);
	}

	/**
	 * 读取文件的全部字节
	 */
	public byte[] readTobyte(String path) throws IOException {
		return readAll(new FileInputStream(path));
	}

	private byte[] readAll(InputStream inputStream) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			inputStream.close();
		}
	}

	/**
	 * 以UTF-8把文本写入文件，覆盖原有内容
	 */
	public void write(File file, String content) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/**
	 * 读取assets中的文本文件，读取失败时返回null
	 */
	public String getAssetFileContent(Context context, String fileName) {
		try {
			return read(context.getAssets().open(fileName), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 把目录 sourceDir 下的全部内容复制到 targetDir（不存在时创建）
	 */
	public void copyDirectiory(String sourceDir, String targetDir) throws IOException {
		File target = new File(targetDir);
		if (!target.exists() && !target.mkdirs()) {
			throw new IOException("can not create " + targetDir);
		}
		File[] files = new File(sourceDir).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			File dest = new File(target, file.getName());
			if (file.isDirectory()) {
				copyDirectiory(file.getAbsolutePath(), dest.getAbsolutePath());
			} else {
				copyFile(file, dest);
			}
		}
	}

	private void copyFile(File source, File target) throws IOException {
		InputStream in = new FileInputStream(source);
		OutputStream out = null;
		try {
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * 删除单个文件
	 */
	public boolean deleteFile(String path) {
		File file = new File(path);
		return file.isFile() && file.delete();
	}

	/**
	 * 删除目录及其下的全部内容
	 */
	public boolean deleteDirectory(String path) {
		return deleteRecursively(new File(path));
	}

	/**
	 * 删除文件或目录（含其下的全部内容）
	 */
	public boolean DeleteFolder(String path) {
		return path != null && deleteRecursively(new File(path));
	}

	private boolean deleteRecursively(File file) {
		if (!file.exists()) {
			return false;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		return file.delete();
	}

	/**
	 * 文件或目录的总大小（字节），不存在时为0
	 */
	public long getFileSizes(File file) {
		return getFileSize(file);
	}

	public long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/**
	 * 字节数转换为 B / K / M / G 表示
	 */
	public String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format((double) size / 1024) + "K";
		} else if (size < 1073741824) {
			return df.format((double) size / 1048576) + "M";
		} else {
			return df.format((double) size / 1073741824) + "G";
		}
	}
}
