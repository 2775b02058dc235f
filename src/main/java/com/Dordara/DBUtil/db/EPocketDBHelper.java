package com.Dordara.DBUtil.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Open helper for a prepared database file (the bundled Epocket.db or the downloaded drug.db) given
 * by its absolute path. onCreate and onUpgrade do nothing: the schema is whatever the file holds.
 */
public class EPocketDBHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;

    public EPocketDBHelper(Context context, String dbFilePath) {
        super(context, dbFilePath, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
