/*
 * Creates and upgrades the SQLite database that holds the download history table and the
 * calculator use record table. onCreate builds both tables at the current version, while onUpgrade
 * decides which steps to run by comparing oldVersion with fixed thresholds. The charge-type step
 * rereads the book rows through DBHelper's user database on an IO thread. It then rewrites their
 * EXTRA_INFO JSON after the upgrade call has returned, so its outcome is only visible in the log.
 */
package com.obleren.epocket.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.google.gson.Gson;
import com.obleren.epocket.utils.LogUtil;

import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

final class UserDataDB extends SQLiteOpenHelper {
    private static final int VERSION = 6;
    private static final String DB_NAME = "epocket_download.db";
    private static final String CREATE_DOWNLOAD_HISTORY = "CREATE TABLE tb_download_history("
            + "ID_ INTEGER AUTO_INCREMENT," + "ITEM_ID TEXT NOT NULL," + "URL_ TEXT," + "ITEM_TYPE TEXT,"
            + "USER_ID TEXT NOT NULL," + "EXTRA_INFO TEXT," + "FILE_PATH TEXT NOT NULL,"
            + "CREATE_TIME LONG NOT NULL DEFAULT 0," + "FINISH_TIME LONG NOT NULL DEFAULT 0,"
            + "DOWNLOAD_ID LONG NOT NULL DEFAULT 0,"
            + "LAST_READ_TIME LONG NOT NULL DEFAULT 0,"
            + "STATUS_ INTEGER NOT NULL DEFAULT 0," + "PRIMARY KEY (ID_)" + ")";
    private static final String ADD_LAST_READ_TIME_COLUMN = "ALTER TABLE tb_download_history ADD COLUMN LAST_READ_TIME LONG "
            + "DEFAULT 0";
    /**计算器使用记录表*/
    private static final String CREATE_TABLE_USE_RECORD  =
            "CREATE TABLE IF NOT EXISTS tb_use_record(ID_ INTEGER AUTO_INCREMENT,ITEM_ID INTEGER NOT NULL,PRODUCT_ID INTEGER NOT NULL,TITLE TEXT,USE_COUNT INTEGER NOT NULL,LAST_TIME LONG NOT NULL DEFAULT 0,PRIMARY KEY (ID_))";
    /**
     * An upgrade from this version or any lower one adds the LAST_READ_TIME column.
     */
    public static final int OLD_VERSION_WITHOUT_READ_TIME = 4;
    /**
     * An upgrade from this version or any lower one resets the charge type of stored books.
     */
    public static final int OLD_VERSION_WITHOUT_CHARGE_TYPE = 5;
    private static int ADD_CALCULATOR_USE_RECORD = 2;

    public UserDataDB(Context context) {
        // VERSION is handed to SQLiteOpenHelper, which compares it with the stored version to
        // choose between onCreate and onUpgrade.
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_DOWNLOAD_HISTORY);
        db.execSQL(CREATE_TABLE_USE_RECORD);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // newVersion here is VERSION (6), so this holds on every upgrade; IF NOT EXISTS in the
        // statement keeps it from failing when the table is already there.
        if (newVersion >= ADD_CALCULATOR_USE_RECORD) {
            db.execSQL(CREATE_TABLE_USE_RECORD);
        }
        // Worked example: from 4 to 6 all three steps run; from 5 to 6 only the use record table
        // and the charge-type reset run.
        if (oldVersion <= OLD_VERSION_WITHOUT_READ_TIME) {
            db.execSQL(ADD_LAST_READ_TIME_COLUMN);
        }
        if (oldVersion <= OLD_VERSION_WITHOUT_CHARGE_TYPE) {
            setChargeTypeForOldVersion();
        }
    }

    private void setChargeTypeForOldVersion() {
        final Gson gson = new Gson();
        // Selects every ITEM_TYPE "0" row, newest ID_ first, across all users; first() keeps only
        // the first list emitted.
        DBHelper.getUserDatabase()
                .createQuery("tb_download_history", "SELECT * FROM tb_download_history WHERE ITEM_TYPE=?  order by ID_ desc", "0")
                .mapToList(new Func1<Cursor, BookDetailInfo>() {
                    @Override
                    public BookDetailInfo call(Cursor cursor) {
                        String gsonString = Db.getString(cursor, "EXTRA_INFO");
                        Db.getInt(cursor, "ID_");
                        return gson.fromJson(gsonString, BookDetailInfo.class);
                    }
                }).first().subscribeOn(Schedulers.io()).subscribe(new Action1<List<BookDetailInfo>>() {
            @Override
            public void call(List<BookDetailInfo> itemDataList) {
                // Each book gets chargeType 0 and is serialized again, and the update matches on
                // ITEM_ID and type "0" only, so every row for that item is rewritten.
                for (final BookDetailInfo book : itemDataList) {
                    book.setChargeType(0);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("EXTRA_INFO", gson.toJson(book));
                    DBHelper.getUserDatabase()
                            .update("tb_download_history", contentValues, "ITEM_ID=? AND ITEM_TYPE=?", book.getId() + "", "0");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Failures are only logged, because by this point onUpgrade has already returned.
                LogUtil.d(throwable, "数据库升级失败");
            }
        });

    }
}
