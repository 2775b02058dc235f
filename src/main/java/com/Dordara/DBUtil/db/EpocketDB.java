/*
 * Keeps one shared handle to the SQLite database that ships zipped in the app assets.
 * checkDBStatus runs on an io thread and compares a stored version number with
 * LAST_DB_UPDATE_VERSION, then validates any existing file. If either test fails it deletes every
 * copy and unzips the asset into internal storage, or into external storage when internal space is
 * short. If the result is still invalid it retries once, forcing external storage. databaseStatus
 * records the outcome for callers. dbFilePath is set during validation or copying and is the path
 * that getSQLiteDatabase later opens. Status changes synchronize on the instance, while query
 * classes such as GuideDbController hold lockObj around their queries.
 */
package com.Dordara.DBUtil.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.Dordara.DBUtil.DBTools;
import com.Dordara.util.ExceptionUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.constants.FileConstants;
import com.obleren.epocket.exception.NoFreeSpaceException;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.AssetUtil;
import com.obleren.epocket.utils.MD5Utils;
import com.obleren.epocket.utils.io.IOUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EpocketDB {

    public final static String DB_NAME = "Epocket.db";
    public final static String DB_ZIP_NAME = "Epocket.zip";
    public final static String TAB_DRUG = "Drug";
    public final static String TAB_TEST = "Test";
    public final static String TAB_PRESCRIPTION = "Prescription";
    public final static String TAB_DRUGLOCALITEMS = "Drug_Local_Items";
    public final static String TAB_TESTLOCALITEMS = "Test_Local_Items";
    public final static String TAB_DRUGCATEGORY = "DrugCategory";
    public final static String TAB_TESTCATEGORY = "TestCategory";
    public final static String TAB_CALCULATORCATEGORY = "t_category";
    public final static String TAB_CALCULATORNEW = "CalculatorNew";
    public final static String TAB_GUIDENEW = "GuideNew";
    public final static String TAB_GuideID_CategoryID_R = "GuideID_CategoryID_R";
    /**
     * Shared monitor that query classes such as GuideDbController hold around each query on this
     * database.
     */
    public static final Object lockObj = new Object();
    /**
     * Storage key for the version recorded after the last successful check; checkDBStatus compares
     * it with LAST_DB_UPDATE_VERSION.
     */
    private final static String KEY_LAST_LOCAL_DB_VERSION = "EpocketDB.KEY_LAST_LOCAL_DB_VERSION";
    /**
     * Values for databaseStatus: the negative values mean the copy failed, DB_IN_CHECK makes a
     * second concurrent check return false at once, and only DB_COPY_SUCCESS lets checkDBStatus
     * skip all work.
     */
    public final static int DB_NOT_CHECK = 0;
    public final static int DB_COPY_SUCCESS = 1;
    public final static int DB_IN_CHECK = 2;
    public final static int DB_COPY_FAILED_NO_SPACE = -1;
    public final static int DB_COPY_FAILED_IO_EXCEPTION = -2;
    private static EpocketDB instance;

    private EPocketDBHelper mDatabaseHelper;

    private SQLiteDatabase db;

    /**
     * Stays null until isDBAvailable finds a valid file or copyAndUnzipDB picks a target;
     * getSQLiteDatabase opens whatever path it holds.
     */
    private String dbFilePath = null;
    private volatile int databaseStatus = DB_NOT_CHECK;

    /**
     * Static flag set by checkDbValid when a file holds more than two tables, and cleared by
     * delDataBase or the corruption callback; while it is true, isDBAvailable skips the file check
     * and leaves dbFilePath unchanged.
     */
    private static boolean isValid = false;
    /**
     * Raising this above the stored version forces a fresh copy on the next check; for example, a
     * stored 530 is below 540, so the asset is unzipped again even if the file is valid.
     */
    private static int LAST_DB_UPDATE_VERSION = 540;

    private Context mContext = EPocketApplicationDelegate.getInstance();
    /**
     * Free-space threshold for both storages: 20 * 1024 * 1024 = 20,971,520 bytes, and the free
     * space must be strictly larger.
     */
    private static final long DB_FILE_MAX_SIZE = 20 * 1024 * 1024;//20M

    public static synchronized EpocketDB getInstance() {
        if (instance == null) {
            synchronized (EpocketDB.class) {
                if (instance == null){
                    instance = new EpocketDB();
                }
            }
        }
        return instance;
    }

    private EpocketDB() {

    }

    /**
     * Resets all state to unchecked and closes the open connection before deleting files, so no
     * handle is left on a deleted file. It then removes each of three locations: a file named
     * Epocket in the private epocket_database directory, the external copy and the internal copy.
     */
    private void delDataBase() {
        databaseStatus = DB_NOT_CHECK;
        mDatabaseHelper = null;
        dbFilePath = null;
        isValid = false;
        if (db != null) {
            db.close();
            db = null;
        }
        String path = mContext.getDir("epocket_database", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + "Epocket";
        File db = new File(path);
        if (db.exists()) {
            db.delete();
        }

        String sdCardPath = getDbFileInSDCard().getAbsolutePath();
        File sdCardDb = new File(sdCardPath);
        if (sdCardDb.exists()) {
            sdCardDb.delete();
        }

        String innerPath = getDbFileInInnerStorage().getAbsolutePath();
        File innerDb = new File(innerPath);
        if (innerDb.exists()) {
            innerDb.delete();
        }
    }

    /**
     * Emits true once the database is usable. Errors thrown inside map, including
     * NoFreeSpaceException and the exception from throwExceptionIfDbNotAvailable, become a failed
     * status and an emitted false, so subscribers never see an error.
     */
    public Observable<Boolean> checkDBStatus() {
        return Observable.just(LAST_DB_UPDATE_VERSION)
                .map(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer newestVersion) {

                        // Check-and-set under one monitor, so only one caller runs the copy; a
                        // caller arriving during a check gets false immediately instead of
                        // waiting.
                        synchronized (EpocketDB.this) {
                            if (getDatabaseStatus() == DB_COPY_SUCCESS) {
                                return true;
                            }

                            if (getDatabaseStatus() == DB_IN_CHECK) {
                                return false;
                            }


                            setDatabaseStatus(DB_IN_CHECK);
                        }
                        // Defaults to 0, so on a first run the newest version is always greater
                        // and the asset is copied.
                        int lastLocalDbVersion = EPocketStorage.getInstance().getIntValue(KEY_LAST_LOCAL_DB_VERSION, 0);
                        boolean isSuccess = isDBAvailable();
                        int lastUpdateVersion = newestVersion;

                        CrashReport.putUserData(mContext, "Epocket db InitState", "local version is " + lastLocalDbVersion + ", isAvailable " + String.valueOf(isSuccess));

                        // A newer bundled version or an invalid file both trigger a delete and
                        // recopy; a stored 540 with a valid file skips this block.
                        if (lastUpdateVersion > lastLocalDbVersion || !isSuccess) {
                            delDataBase();

                            // Targets internal storage unless internal free space is at most 20
                            // MB. A NoFreeSpaceException thrown from here skips the second attempt
                            // and goes straight to the error handler.
                            copyAndUnzipDB(false);
                            // Reads the path that copyAndUnzipDB just stored in the field, so the
                            // size and MD5 describe the file actually written.
                            String dbFilePath = EpocketDB.this.dbFilePath;
                            File dbFile = new File(dbFilePath);
                            if (dbFile.exists()) {
                                CrashReport.putUserData(mContext, "Epocket db FirstCopyLength", String.valueOf(dbFile.length()));
                                CrashReport.putUserData(mContext, "Epocket db FirstCopyMD5", MD5Utils.calculateMD5(dbFile));
                            } else {
                                CrashReport.putUserData(mContext, "Epocket db FirstCopyLength", "-1");
                            }

                            isSuccess = isDBAvailable();
                            CrashReport.putUserData(mContext, "Epocket db FirstIsAvailable", String.valueOf(isSuccess));
                        }

                        if (!isSuccess) {
                            delDataBase();

                            // The second attempt always goes to external storage, even when
                            // internal space looked sufficient.
                            copyAndUnzipDB(true);
                            String dbFilePath = EpocketDB.this.dbFilePath;
                            File dbFile = new File(dbFilePath);
                            if (dbFile.exists()) {
                                CrashReport.putUserData(mContext, "Epocket db SecondCopyLength", String.valueOf(dbFile.length()));
                                CrashReport.putUserData(mContext, "Epocket db SecondCopyMD5", MD5Utils.calculateMD5(dbFile));
                            } else {
                                CrashReport.putUserData(mContext, "Epocket db SecondCopyLength", "-1");
                            }

                            isSuccess = isDBAvailable();
                            CrashReport.putUserData(mContext, "Epocket db SecondIsAvailable", String.valueOf(isSuccess));
                        }

                        // When both attempts fail, this throws before the version is stored, so
                        // the error handler sets DB_COPY_FAILED_IO_EXCEPTION and the next call
                        // checks again.
                        throwExceptionIfDbNotAvailable(isSuccess);
                        // The version is saved only after a valid database exists, so a failed
                        // copy is retried on the next check.
                        EPocketStorage.getInstance().storeIntValue(KEY_LAST_LOCAL_DB_VERSION, lastUpdateVersion);
                        setDatabaseStatus(DB_COPY_SUCCESS);
                        return isSuccess;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Throwable throwable) {
                        ExceptionUtil.printException(throwable);
                        ExceptionUtil.reportException(throwable);
                        if (throwable instanceof NoFreeSpaceException) {
                            setDatabaseStatus(DB_COPY_FAILED_NO_SPACE);
                        } else {
                            setDatabaseStatus(DB_COPY_FAILED_IO_EXCEPTION);
                        }
                        return Observable.just(false);//drug data is empty
                    }
                });
    }


    /**
     * The message includes the file size, or says the file is absent, along with the path taken
     * from dbFilePath.
     */
    private void throwExceptionIfDbNotAvailable(boolean isSuccess) {
        if (!isSuccess) {
            File dbFile = new File(dbFilePath);
            if (dbFile.exists()) {
                throw new RuntimeException(String.format("Drug db is not available!! and the db file size is %d, and path is %s", dbFile.length(), dbFilePath));
            } else {
                throw new RuntimeException(String.format("Drug db is not available!! and the db file is not exist, and path is %s", dbFilePath));
            }
        }
    }


    /**
     * Tries to open the database once more after a one-second pause; if the second attempt also
     * fails, that exception reaches the caller.
     */
    private void startConnectDB(String dbFilePath) {
        mDatabaseHelper = new EPocketDBHelper(EPocketApplicationDelegate.getInstance(), dbFilePath);
        try {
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

    /**
     * Reports only whether the current handle is open; it does not validate the file.
     */
    public boolean isAvailable() {
        return db != null && db.isOpen();
    }

    /**
     * Synchronized on the instance, which is the same monitor as the check-and-set block in
     * checkDBStatus.
     */
    private synchronized void setDatabaseStatus(int status) {
        this.databaseStatus = status;
    }

    public synchronized int getDatabaseStatus() {
        return this.databaseStatus;
    }

    /**
     * Expects a successful checkDBStatus first, since the first call connects to dbFilePath. A
     * handle that has been closed, such as after a query class has finished with it, is reopened
     * through the helper.
     */
    public SQLiteDatabase getSQLiteDatabase() {

        if (db == null) {
            startConnectDB(dbFilePath);
        }
        if (db != null && !db.isOpen()) {
            db = mDatabaseHelper.getWritableDatabase();
        }
        return db;
    }

    /**
     * Checks the internal copy first and then, only when external memory is available, the
     * external copy. The first valid file becomes dbFilePath. Both invalid returns false without
     * changing the path.
     */
    private boolean isDBAvailable() {
        if (!isValid) {
            boolean isAvailable = false;
            File dbFile = getDbFileInInnerStorage();
            if (dbFile.exists()) {
                isAvailable = checkDbValid(dbFile.getAbsolutePath());
            }

            if (isAvailable) {
                dbFilePath = dbFile.getAbsolutePath();
                return true;
            } else {

                dbFile = getDbFileInSDCard();
                if (AppUtils.externalMemoryAvailable() && dbFile.exists()) {
                    isAvailable = checkDbValid(dbFile.getAbsolutePath());
                }
                if (isAvailable) {
                    dbFilePath = dbFile.getAbsolutePath();
                    return true;
                } else {
                    return false;
                }
            }

        } else {
            return true;
        }
    }

    /**
     * Writes the asset's zip entry into the chosen file and returns the byte count from
     * IOUtils.copy. dbFilePath is set before copying, so a later failure message can still report
     * the target path.
     */
    private int copyAndUnzipDB(boolean copyToSDCard) {
        int size;
        File targetDBFile;
        if (!checkInnerAvailable() || copyToSDCard) {////空间不足，或其他问题造成的内存copy失败，转为外部存储
            boolean sdCardAvailable = checkSDSpaceAvailable();
            if (sdCardAvailable) {
                targetDBFile = getDbFileInSDCard();
            } else {
                throw new NoFreeSpaceException("可用空间不足");
            }
        } else
            targetDBFile = getDbFileInInnerStorage();
        dbFilePath = targetDBFile.getAbsolutePath();
        InputStream is = null;
        OutputStream os = null;
        AssetManager assetManager = mContext.getAssets();
        try {
            is = assetManager.open(DB_ZIP_NAME);
            // A null result means the archive yielded no entry to copy, and the method stops
            // before creating the target file.
            ZipInputStream zis = AssetUtil.getFileFromZip(is);
            if (zis == null) {
                throw new RuntimeException("Epocket db Archive is missing a SQLite database file");
            }
            os = new BufferedOutputStream(new FileOutputStream(targetDBFile));
            size = IOUtils.copy(zis, os);
            // Records the byte count under the name of the target's parent directory, which tells
            // internal and external copies apart in crash data.
            CrashReport.putUserData(mContext, targetDBFile.getParentFile().getName(), String.valueOf(size));
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException("Epocket db unzip failed", e);
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                ExceptionUtil.reportException(e);
            }
        }
        return size;
    }

    private boolean checkSDSpaceAvailable() {
        long zipRoughSize = DB_FILE_MAX_SIZE;
        long availableSize = AppUtils.getAvailableExternalSize();
        return (availableSize > zipRoughSize);
    }

    private boolean checkInnerAvailable() {
        long zipRoughSize = DB_FILE_MAX_SIZE;
        long availableSize = AppUtils.getAvailableInternalSize();
        return (availableSize > zipRoughSize);
    }

    private File getDbFileInSDCard() {
        return new File(FileConstants.ROOT_DOWNLOAD_PATH, DB_NAME);
    }

    private File getDbFileInInnerStorage() {
        return mContext.getDatabasePath(DB_NAME);
    }

    /**
     * A file counts as valid when it opens read-write and sqlite_master lists more than two
     * distinct table names. For example, a file that opens but holds two tables returns false. Any
     * exception also returns false. A successful check sets the static isValid flag as well.
     */
    private static boolean checkDbValid(String filePath) {
        boolean isAvailable = false;
        SQLiteDatabase channelLocalDb = null;
        Cursor localTableCursor = null;
        try {
            channelLocalDb = SQLiteDatabase.openDatabase(filePath, null,
                    SQLiteDatabase.OPEN_READWRITE, new DatabaseErrorHandler() {

                        @Override
                        public void onCorruption(SQLiteDatabase dbObj) {
                            isValid = false;
                        }
                    });
            String localTableSQL = "select DISTINCT tbl_name from sqlite_master";
            localTableCursor = channelLocalDb.rawQuery(localTableSQL, null);

            if (localTableCursor.getCount() > 2) {
                isValid = true;
                isAvailable = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (localTableCursor != null)
                localTableCursor.close();
            DBTools.closeDatabaseQuietly(channelLocalDb);
        }
        return isAvailable;
    }
}
