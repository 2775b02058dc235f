/*
 * Wraps a Context so database paths resolve under the app's files/statistic folder, which is
 * created on demand. Both openOrCreateDatabase overloads go through getDatabasePath, so a helper
 * built on this context opens its files there. For example, literatureStatistic.db ends up at
 * files/statistic/literatureStatistic.db.
 */
package com.Drarorel.statistic.DAO;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * 让统计数据库放在应用文件目录下的 statistic 子目录中（与应用其他数据库分开）
 */
public class DatabaseContext extends ContextWrapper {

	private static final String DB_DIR = "statistic";

	public DatabaseContext(Context base) {
		super(base);
	}

	@Override
	public File getDatabasePath(String name) {
		File dir = new File(getFilesDir(), DB_DIR);
		// mkdirs runs on every lookup until the folder exists, so a deleted folder is recreated
		// the next time it is needed.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, name);
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
		return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
			DatabaseErrorHandler errorHandler) {
		return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
	}
}
