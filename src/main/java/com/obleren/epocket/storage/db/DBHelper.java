/*
 * Holds process-wide SqlBrite wrappers for three SQLite databases inside a singleton built on
 * first use. The user and feed databases are wrapped once in the constructor and kept for the life
 * of the process. The drug database can be swapped at run time: initDrugDB closes any current
 * wrapper and wraps a new helper on the given file, and closeDrugDB drops it to null. All three
 * wrappers use Schedulers.io() and have logging off.
 */
package com.obleren.epocket.storage.db;

import android.content.Context;

import com.Dordara.DBUtil.db.EPocketDBHelper;
import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;
import com.obleren.epocket.app.EPocketApplicationDelegate;

import rx.schedulers.Schedulers;

public class DBHelper {

    private Context mContext;

    private BriteDatabase userDatabase;

    private BriteDatabase feedDatabase;

    private BriteDatabase drugDatabase;

    private SqlBrite sqlBrite;

    private DBHelper() {
        mContext = EPocketApplicationDelegate.getInstance();
        SqlBrite.Builder builder = new SqlBrite.Builder();
        sqlBrite = builder.build();
        userDatabase = sqlBrite.wrapDatabaseHelper(new UserDataDB(mContext), Schedulers.io());
        userDatabase.setLoggingEnabled(false);
        feedDatabase = sqlBrite.wrapDatabaseHelper(new FeedDB(mContext), Schedulers.io());
        feedDatabase.setLoggingEnabled(false);
    }

    public static DBHelper getInstance() {
        return DBHelper.DBHelperHandler.INSTANCE;
    }

    /**
     * Class initialization runs only once, so the private constructor runs on the first
     * getInstance call and every later call returns that same object.
     */
    private static class DBHelperHandler {
        public static final DBHelper INSTANCE = new DBHelper();
    }

    public static BriteDatabase getUserDatabase() {
        return getInstance().userDatabase;
    }

    public static BriteDatabase getFeedDatabase() {
        return getInstance().feedDatabase;
    }

    /**
     * Synchronized on the DBHelper class, the same lock getDrugDatabase uses. The old wrapper is
     * closed before the field is replaced, so only one drug file is held open at a time.
     */
    public synchronized static void initDrugDB(String dbFilePath) {
        getInstance().closeDrugDB();
        getInstance().drugDatabase = getInstance().sqlBrite.wrapDatabaseHelper(new EPocketDBHelper(getInstance().mContext, dbFilePath), Schedulers.io());
        getInstance().drugDatabase.setLoggingEnabled(false);
    }

    public synchronized static BriteDatabase getDrugDatabase() {
        return getInstance().drugDatabase;
    }

    /**
     * Nulling the field makes getDrugDatabase return null until the next initDrugDB; calling this
     * again when nothing is open does nothing.
     */
    public void closeDrugDB() {
        if (getInstance().drugDatabase != null) {
            getInstance().drugDatabase.close();
            getInstance().drugDatabase = null;
        }
    }

}
