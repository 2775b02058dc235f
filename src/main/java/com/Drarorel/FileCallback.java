/*
 * Copies a download stream into the file at filePath on the calling thread, appending to any
 * existing content. Results reach the subclass through the main looper: a percentage each time it
 * changes while the length is known, then onSuccess(File) after a copy without errors. onFailed
 * deletes the file at the path.
 */
package com.Drarorel;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件下载的回调：onSuccess(InputStream, 长度) 在下载线程把内容写入 filePath，
 * 进度（百分比）、完成和失败都转到主线程通知子类。
 */
public abstract class FileCallback {

	private final String filePath;
	/**
	 * Posts reach the UI thread whichever thread calls onSuccess.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public FileCallback(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * 把下载流写入文件；contentLength 未知时为 -1（此时不报进度）
	 */
	public void onSuccess(InputStream in, final int contentLength) throws IOException {
		final File file = new File(filePath);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		OutputStream out;
		try {
			// 续传（206）时接在已下载的部分之后；其余情况 downloadFile 已删除旧文件
			out = new FileOutputStream(file, true);
		} catch (IOException e) {
			// The input is closed before the open error is rethrown.
			try {
				in.close();
			} catch (IOException ignored) {
			}
			throw e;
		}
		try {
			byte[] buf = new byte[8192];
			long total = 0;
			int lastProgress = -1;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				total += n;
				if (contentLength > 0) {
					// Uses long arithmetic; for example, 4096 of 8192 bytes gives 50, and only a
					// changed percentage is posted.
					final int progress = (int) (total * 100 / contentLength);
					if (progress != lastProgress) {
						lastProgress = progress;
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								onProgress(contentLength, progress);
							}
						});
					}
				}
			}
		} finally {
			out.close();
			in.close();
		}
		// Reached only if the copy threw nothing.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				onSuccess(file);
			}
		});
	}

	/**
	 * 下载失败：删除写了一半的文件（子类覆盖时先调用 super）
	 */
	public void onFailed(Throwable exception) {
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 下载完成（主线程）
	 */
	protected abstract void onSuccess(File file);

	/**
	 * 下载进度（主线程），progress 为百分比
	 */
	protected void onProgress(long maxLength, int progress) {
	}
}
