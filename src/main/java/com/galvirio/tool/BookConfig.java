/*
 * Keeps one long size per book in the private shared-preferences file zip_file_size, using the
 * book path as the key.
 */
package com.galvirio.tool;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class BookConfig {


	private static final String ZIP_FILE_SIZE = "zip_file_size";


	public final static void insertSize(Context ctx, long bookSize, String bookPath) {
		SharedPreferences preferences = ctx.getSharedPreferences(ZIP_FILE_SIZE,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = preferences.edit();
		ed.putLong(bookPath, bookSize);
		// commit writes synchronously before returning.
		ed.commit();
	}


	public final static Long getZipSizeByBookPath(Context ctx, String bookPath) {
		SharedPreferences preferences = ctx.getSharedPreferences(ZIP_FILE_SIZE,
				Activity.MODE_PRIVATE);
		// Returns 0 when no size was stored for the path.
		return preferences.getLong(bookPath, 0);
	}

}
