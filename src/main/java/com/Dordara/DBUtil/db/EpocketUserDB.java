/*
 * Holds a single handle to the user's own database file, EpocketUser, in the private
 * epocket_database directory. getInstance builds the instance from the application context. The
 * constructor first makes sure the file exists through DBTools.initDBFile, and only then creates
 * the open helper and a writable connection. If the file can't be prepared, the helper stays null,
 * so the next getInstance call tries again and getSQLiteDatabase returns null.
 */
package com.Dordara.DBUtil.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.Dordara.DBUtil.DBTools;

import java.io.File;

public class EpocketUserDB {

    public static final Object lockObj = new Object();
    public final static String dbFolderName = "epocket_database";
    public final static String dbName = "EpocketUser";
    public final static String TAB_MYBOOK = "MyBook";
    public final static String TAB_USERFAV = "User_Fav";
    public final static String TAB_USERFAVCATA = "User_FavCata";
    public final static String TAB_DOWNLOADRECORD = "local_download_status";
    public final static String TAB_SEARCHHISTORY = "search_history";
    private DatabaseHelper mDatabaseHelper;
    private static EpocketUserDB instance;
    /**
     * Passed to the helper; onCreate and onUpgrade are empty, so a version change leaves the
     * schema as it is in the file.
     */
    private static final int version = 4;

    private SQLiteDatabase db;

    /**
     * An existing file is accepted without any check; otherwise only a result of 1 from
     * DBTools.initDBFile counts as success.
     */
    public boolean initUserDBFile(Context context) {
        File dbFolderFile = context.getDir(dbFolderName, Context.MODE_PRIVATE);
        File dbFile = new File(dbFolderFile, dbName);
        if (!dbFile.exists()) {
            int result = DBTools.initDBFile(context, dbName, null);
            if (result == 1) {
                return true;
            } else {
                return false;
            }
        }else {
            return true;
        }
    }

    private EpocketUserDB(Context context) {
        boolean userDBexists = initUserDBFile(context);
        if (!userDBexists) {
            Log.d("qq", "initUserDBFile fail...");
        } else {
            mDatabaseHelper = new DatabaseHelper(context);
            try {
                // A failed open is retried once after a one-second pause; a second failure
                // propagates out of the constructor and getInstance.
                db = mDatabaseHelper.getWritableDatabase();
            } catch (Exception e) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                db = mDatabaseHelper.getWritableDatabase();
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the same path that initUserDBFile prepared; its empty hooks mean the schema comes
     * entirely from that file.
     */
    private class DatabaseHelper extends SQLiteOpenHelper{

        public DatabaseHelper(Context context) {
            super(context, context.getDir(dbFolderName,Context.MODE_PRIVATE).getAbsolutePath()+File.separator+dbName, null, version);
            String dbPath = context.getDir(dbFolderName,Context.MODE_PRIVATE).getAbsolutePath()+File.separator+dbName;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    /**
     * Reopens a closed connection through the helper. When the helper is null, db was never set,
     * so null is returned.
     */
    public SQLiteDatabase getSQLiteDatabase() {

        if (mDatabaseHelper != null && (db == null || !db.isOpen())) {
            db = mDatabaseHelper.getWritableDatabase();
        }
        return db;
    }

    /**
     * Closes the connection and the helper but keeps the instance, so a later getSQLiteDatabase
     * reopens through the same helper.
     */
    public void close(){
        if(db != null && db.isOpen()){
            db.close();
        }
        if (mDatabaseHelper != null) {
            mDatabaseHelper.close();
        }
    }

    /**
     * Rebuilds the instance when no helper exists, which retries file preparation after an earlier
     * failure.
     */
    public static synchronized EpocketUserDB getInstance(Context c) {
        if (instance == null || instance.mDatabaseHelper == null) {
            instance = new EpocketUserDB(c.getApplicationContext());
        }
        return instance;
    }
}
