package com.Dordara.DBUtil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.Dordara.DBUtil.db.EpocketUserDB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Helpers shared by the controllers of the bundled product database and the user database.
 */
public class DBTools {

    /**
     * A category published within this many days is marked as new.
     */
    private static final long NEW_CATEGORY_DAYS = 30;

    /**
     * Tables of the user database EpocketUser. Its open helper creates nothing, so a fresh file
     * gets them here.
     */
    private static final String[] USER_DB_TABLES = {
            "CREATE TABLE IF NOT EXISTS " + EpocketUserDB.TAB_USERFAV + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "productID INTEGER,itemId INTEGER,userId INTEGER,catalogID INTEGER,createTime TEXT,"
                    + "favLable TEXT,isUpload INTEGER,isDelete INTEGER,uid TEXT,type INTEGER,serviceDate TEXT)",
            "CREATE TABLE IF NOT EXISTS " + EpocketUserDB.TAB_USERFAVCATA + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "uid TEXT,userID INTEGER,catalogName TEXT,productID INTEGER,isUpload INTEGER,isDelete INTEGER,"
                    + "clientDate TEXT,serviceDate TEXT)",
            "CREATE TABLE IF NOT EXISTS " + EpocketUserDB.TAB_DOWNLOADRECORD + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "userID INTEGER,productID INTEGER,downloadItemID INTEGER,downloadStatus INTEGER,downloadDate TEXT,"
                    + "dataVersion INTEGER,categoryID INTEGER,guideName TEXT,year TEXT,organization TEXT)",
            "CREATE TABLE IF NOT EXISTS " + EpocketUserDB.TAB_SEARCHHISTORY + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "productId INTEGER,searchKey TEXT,userId INTEGER,createTime TEXT,isDelete INTEGER,isUpload INTEGER)",
            "CREATE TABLE IF NOT EXISTS " + EpocketUserDB.TAB_MYBOOK + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "bookID INTEGER,BookName TEXT,BookImage TEXT,BookVersion INTEGER,userID INTEGER,downloadDate TEXT)"
    };

    /**
     * Closes a handle without letting a failure escape. EpocketDB and EpocketUserDB reopen a
     * closed handle on the next getSQLiteDatabase.
     */
    public static void closeDatabaseQuietly(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        try {
            if (db.isOpen()) {
                db.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Current time as "yyyy-MM-dd HH:mm:ss", the form stored in the createTime/clientDate columns.
     */
    public static String getFormatTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return sdf.format(new Date());
    }

    /**
     * A new client-side id for a favourite folder row.
     */
    public static String getUid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Prepares the key for a "like ?" clause. The key is bound as a parameter, so no quoting is
     * needed; null becomes the empty string and surrounding blanks are dropped.
     */
    public static String sqliteEscape(String keyWord) {
        if (keyWord == null) {
            return "";
        }
        return keyWord.trim();
    }

    /**
     * Pinyin of the Chinese characters of the key, lower case and without separators (the form the
     * Tag columns hold). Other characters are kept as they are.
     */
    public static String getPinYin(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        String result = src;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                android.icu.text.Transliterator transliterator =
                        android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII");
                result = transliterator.transliterate(src);
            } catch (Throwable e) {
                e.printStackTrace();
                result = src;
            }
        }
        return result.replace(" ", "").toLowerCase(Locale.US);
    }

    /**
     * Same as getPinYin; kept under the name the drug search uses.
     */
    public static String ChineseToHanYuPinYin(String src) {
        return getPinYin(src);
    }

    /**
     * True when the category was published within the last NEW_CATEGORY_DAYS days. pubDate starts
     * with "yyyy-MM-dd" (a time part may follow).
     */
    public static boolean isNewDrugCategory(String pubDate) throws ParseException {
        if (TextUtils.isEmpty(pubDate)) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date date = sdf.parse(pubDate.trim());
        long days = (System.currentTimeMillis() - date.getTime()) / (24L * 60 * 60 * 1000);
        return days >= 0 && days <= NEW_CATEGORY_DAYS;
    }

    /**
     * Creates the database file dbName in the epocket_database folder. With an asset name the file
     * is copied from that asset; with null an empty user database with its tables is created.
     * Returns 1 on success, 0 on failure.
     */
    public static int initDBFile(Context context, String dbName, String assetName) {
        File dbFolder = context.getDir(EpocketUserDB.dbFolderName, Context.MODE_PRIVATE);
        File dbFile = new File(dbFolder, dbName);
        if (!TextUtils.isEmpty(assetName)) {
            InputStream is = null;
            OutputStream os = null;
            try {
                is = context.getAssets().open(assetName);
                os = new FileOutputStream(dbFile);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                os.flush();
                return 1;
            } catch (IOException e) {
                e.printStackTrace();
                dbFile.delete();
                return 0;
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
            db.beginTransaction();
            try {
                for (String sql : USER_DB_TABLES) {
                    db.execSQL(sql);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return 1;
        } catch (Throwable e) {
            e.printStackTrace();
            dbFile.delete();
            return 0;
        } finally {
            closeDatabaseQuietly(db);
        }
    }
}
