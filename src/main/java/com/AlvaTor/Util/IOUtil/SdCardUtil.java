package com.AlvaTor.Util.IOUtil;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * SD卡状态、路径与可用空间
 */
public class SdCardUtil {

	/**
	 * SD卡是否已挂载可读写
	 */
	public boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * SD卡根目录（不以分隔符结尾）
	 */
	public String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * SD卡可用空间（字节），未挂载时为0
	 */
	@SuppressWarnings("deprecation")
	public long getAvailableStorage() {
		if (!checkSDCard()) {
			return 0;
		}
		try {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			return (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * SD卡可用空间是否够存放 size 字节
	 */
	public boolean isAvailableStorage(long size) {
		return getAvailableStorage() > size;
	}
}
