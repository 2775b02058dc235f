/*
 * Locates, validates and keeps up to date a prebuilt drug SQLite file, and records whether it is
 * usable in a status flag. checkDBStatus runs on io: if the stored version is older than
 * LAST_DB_UPDATE_VERSION it deletes the local copies, then it tries the internal database path and
 * then the download directory. Each candidate is opened through DBHelper.initDrugDB and accepted
 * when sqlite_master lists more than four table names. Success sets DB_COPY_SUCCESS; failure is
 * counted in EPocketStorage and sets a negative status. Once the file is usable and updates are
 * allowed, startUpdate fetches sync data over HTTP, turns each JSON row into SQL and runs it in
 * one transaction, repeating until a batch is empty or an error occurs.
 */
package com.obleren.epocket.storage.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.Dordara.util.ExceptionUtil;
import com.squareup.sqlbrite.BriteDatabase;
import com.tencent.bugly.crashreport.CrashReport;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.base.model.BaseNewBean;
import com.obleren.epocket.constants.FileConstants;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.exception.NoFreeSpaceException;
import com.obleren.epocket.exception.RequestIllegalException;
import com.obleren.epocket.features.drug.DrugUtil;
import com.obleren.epocket.features.drug.model.DrugDetailResultBean;
import com.obleren.epocket.features.drug.model.UpdateSqlBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.DateUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class DrugDB {

    //SharedPreferences用到的常量
    private static int LAST_DB_UPDATE_VERSION = 670;

    /**
     * Holds the bundled version that last validated, so checkDBStatus and reInitDBIfNeed can tell
     * when LAST_DB_UPDATE_VERSION has moved past it.
     */
    private static final String KEY_LAST_LOCAL_DB_VERSION = DrugDB.class.getName() + ".KEY_LAST_LOCAL_DB_VERSION";

    /**
     * Written with today's date in parseDrugDataToSql whenever the server sends isUpdate as false.
     */
    private static final String KEY_LAST_UPDATE_DB_DATE = DrugDB.class.getName() + ".KEY_LAST_UPDATE_DB_DATE";

    /**
     * Incremented on every failed checkDBStatus and attached to crash reports.
     */
    private static final String KEY_COPY_DB_FAILED_COUNT = DrugDB.class.getName() + ".KEY_COPY_DB_FAILED_COUNT";
    //数据库相关

    private static final long DB_FILE_MAX_SIZE = 220 * 1024 * 1024;

    public static final String DB_NAME = "drug.db";

    //数据库的表名
    public static final String TB_DRUG = "t_drug";

    public static final String TB_DRUG_CATEGORY = "t_drug_category";

    public static final String TB_DRUG_CATEGORY_RELATION = "t_drug_category_relation";

    public static final String TB_SEARCH = "t_search";

    //数据库状态位
    public static final int DB_NOT_CHECK = 0;

    /**
     * Status values are not ordered by progress: checking is 2 and success is 1. Negative values
     * are failures, and a failure state lets the next checkDBStatus try again.
     */
    public static final int DB_IN_CHECK = 2;

    public static final int DB_COPY_SUCCESS = 1;

    public static final int DB_COPY_FAILED_NO_SPACE = -1;

    public static final int DB_COPY_FAILED_IO_EXCEPTION = -2;

    //sql语句
    private static final String SQL_UPDATE_T_SEARCH = "INSERT INTO " + DrugUtil.getDrugSearchTable();

    /**
     * The table name comes from DrugUtil.getDrugSearchTable and not from TB_SEARCH.
     * parseDrugSearch binds the arguments in the order drug_id, drug_type.
     */
    private static final String SQL_DELETE_T_SEARCH = "DELETE FROM " + DrugUtil.getDrugSearchTable() + " WHERE drug_id=? AND drug_type=?";

    //基本内容
    private volatile int databaseStatus = DB_NOT_CHECK;

    /**
     * Set to true when an automatic wifi sync starts and cleared only when a sync fails, so
     * without errors the automatic sync runs at most once per process.
     */
    private volatile boolean haveCheckUpdateDB = false;

    /**
     * Gates syncing. It is also read between statements inside the sync transaction, so turning it
     * off stops the loop before the next statement runs.
     */
    private volatile boolean canUpdateDB = false;

    private Context mContext;

    private DrugDB() {
        mContext = EPocketApplicationDelegate.getInstance();
    }

    private final static class DrugDBHolder {
        public static final DrugDB INSTANCE = new DrugDB();
    }

    public static DrugDB getInstance() {
        return DrugDBHolder.INSTANCE;
    }

    /**
     * The drug wrapper is closed first so the files are no longer in use. Three candidate files
     * are then deleted: one named "Epocket" in a private app directory, the download copy and the
     * internal databases copy. The delete results are ignored.
     */
    private void delDataBase() {
        databaseStatus = DB_NOT_CHECK;
        DBHelper.getInstance().closeDrugDB();
        File dexDir = mContext.getDir("epocket_database", Context.MODE_PRIVATE);
        File databaseFile = new File(dexDir.getAbsolutePath() + File.separator + "Epocket");
        if (databaseFile.exists()) {
            databaseFile.delete();
        }
        File sdCardFile = getDbFileInSDCard();
        if (sdCardFile.exists()) {
            sdCardFile.delete();
        }
        File innerDbFile = getDbFileInInnerStorage();
        if (innerDbFile.exists()) {
            innerDbFile.delete();
        }
    }

    /**
     * Emits on the main thread: true only when a file has validated. A caller that arrives while a
     * check is running gets false immediately instead of waiting, and every error becomes false.
     */
    public Observable<Boolean> checkDBStatus() {
        //首先判断状态位，如果是未检测，那么就去检测，如果检测通过，就返boolean
        return Observable.just(LAST_DB_UPDATE_VERSION).flatMap(new Func1<Integer, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(final Integer version) {
                // The lock makes the status test and the move to DB_IN_CHECK one atomic step, so
                // only one caller starts a check.
                synchronized (DrugDB.this) {
                    if (getDatabaseStatus() == DB_COPY_SUCCESS) {
                        //如果已经检测无误则直接返回可用
                        return Observable.just(true);
                    } else if (getDatabaseStatus() == DB_IN_CHECK) {
                        //如果正在检测里面，那么就返回没有检测，防止引起线程安全
                        return Observable.just(false);
                    }
                    setDatabaseStatus(DB_IN_CHECK);
                }
                //如果是未检测内容的话，就返回检测
                return reInitDBIfNeed(version).map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String dbPath) {
                        // An empty path means neither location validated. Throwing here sends the
                        // chain to onErrorResumeNext below, where the failure is recorded.
                        boolean isDbOk = !TextUtils.isEmpty(dbPath);
                        throwExceptionIfDbNotAvailable(isDbOk);
                        //如果数据库检测ok,且版本号不一致，就替换
                        final int localVer = EPocketStorage.getInstance().getIntValue(KEY_LAST_LOCAL_DB_VERSION, 0);
                        // On a fresh install the stored value is 0 and version is 670, so 670 is
                        // stored. Later runs then skip the version-based deletion in
                        // reInitDBIfNeed.
                        if (version != localVer) {
                            EPocketStorage.getInstance().storeIntValue(KEY_LAST_LOCAL_DB_VERSION, LAST_DB_UPDATE_VERSION);
                        }
                        setDatabaseStatus(DB_COPY_SUCCESS);
                        return isDbOk;
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
            @Override
            public Observable<? extends Boolean> call(Throwable throwable) {
                //如果出错，就需要记录错误信息
                final int failedCount = EPocketStorage.getInstance().getIntValue(KEY_COPY_DB_FAILED_COUNT, 0);
                CrashReport.putUserData(mContext, "FailedCount", String.valueOf(failedCount));
                EPocketStorage.getInstance().storeIntValue(KEY_COPY_DB_FAILED_COUNT, failedCount + 1);
                ExceptionUtil.printException(throwable);
                ExceptionUtil.reportException(throwable);
                // Only NoFreeSpaceException maps to DB_COPY_FAILED_NO_SPACE. Everything else,
                // including the RuntimeException thrown when no path validated, maps to
                // DB_COPY_FAILED_IO_EXCEPTION.
                if (throwable instanceof NoFreeSpaceException) {
                    //如果是没有可用空间
                    setDatabaseStatus(DB_COPY_FAILED_NO_SPACE);
                } else {
                    //剩余的都是io异常等人为错误的原因
                    setDatabaseStatus(DB_COPY_FAILED_IO_EXCEPTION);
                }
                return Observable.just(false);
            }
        }).map(new Func1<Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean aBoolean) {
                //如果数据库可用，就检测是否需要更新
                if (aBoolean && !haveCheckUpdateDB && canUpdateDB) {
                    checkUpdateByWifi();
                }
                return aBoolean;
            }
        });
    }

    /**
     * When the bundled version is newer than the stored one, every local copy is deleted before
     * probing so a stale file is not accepted. If no location validates, the files are deleted
     * again and the probe runs once more. Its result, which may be null, is passed on unchanged.
     * delDataBase also resets the status to DB_NOT_CHECK while the check is still running.
     */
    private Observable<String> reInitDBIfNeed(int version) {
        final int localVer = EPocketStorage.getInstance().getIntValue(KEY_LAST_LOCAL_DB_VERSION, 0);
        if (version > localVer) {
            reInitDB();
        }
        return getValidDBPath().flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String dbPath) {
                //如果仍然找不到可用的数据，那么就放弃使用，返回数据路径为null
                if (TextUtils.isEmpty(dbPath)) {
                    reInitDB();
                    return getValidDBPath();
                }
                return Observable.just(dbPath);
            }
        });
    }

    private void reInitDB() {
        LogUtil.i("drug db is unavailable and drop it");
        //可以认为数据库已经被损坏掉了，所以只需要新关闭掉数据库，删掉文件就好
        delDataBase();
    }

    private void throwExceptionIfDbNotAvailable(boolean isDbOk) {
        if (!isDbOk) {
            throw new RuntimeException(String.format("Drug db is not available!! and the db file is not exist"));
        }
    }

    /**
     * Reads the volatile field without taking the lock, so it can be called from any thread.
     */
    public boolean isAvailable() {
        return databaseStatus == DB_COPY_SUCCESS;
    }

    private synchronized void setDatabaseStatus(int status) {
        databaseStatus = status;
    }

    public synchronized int getDatabaseStatus() {
        return databaseStatus;
    }

    /**
     * The internal copy wins: the download copy is probed only when the internal probe yields an
     * empty path. Each probe re-points DBHelper's drug database at the file it tests, so
     * afterwards that database refers to the last file tried, even if that file failed.
     */
    private Observable<String> getValidDBPath() {
        //首先寻找内部是否有可用数据库，如果有返回，没有就去找外部的数据库
        return checkDbValid(getDbFileInInnerStorage())
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String path) {
                        if (!TextUtils.isEmpty(path)) {
                            return Observable.just(path);
                        }
                        LogUtil.i("not in inner storage !");
                        return checkDbValid(getDbFileInSDCard());
                    }
                });
    }

    /**
     * Requires strictly more free bytes than DB_FILE_MAX_SIZE, which is 220 × 1024 × 1024 =
     * 230,686,720.
     */
    private boolean checkSDSpaceAvailable() {
        long availableSize = AppUtils.getAvailableExternalSize();
        return availableSize > DB_FILE_MAX_SIZE;
    }

    private boolean checkInnerAvailable() {
        long availableSize = AppUtils.getAvailableInternalSize();
        return availableSize > DB_FILE_MAX_SIZE;
    }

    /*check available*/
    public void checkUpdateByWifi() {
        // All four conditions must hold. The flag is set before startUpdate so repeated calls, for
        // example from checkDBStatus and setCanUpdateDB, do not start a second sync.
        if (isAvailable() && !haveCheckUpdateDB && (AppUtils.isWifiEnable()) && canUpdateDB) {
            haveCheckUpdateDB = true;
            startUpdate(false);
        }
    }

    /**
     * Acts only when the value actually changes. Turning it on may start a sync right away;
     * turning it off is seen by a running sync at its next statement.
     */
    public void setCanUpdateDB(boolean canUpdateDB) {
        if (this.canUpdateDB != canUpdateDB) {
            this.canUpdateDB = canUpdateDB;
            if (this.canUpdateDB) {
                checkUpdateByWifi();
            }
        }
    }

    /**
     * isForceUpdate allows syncing off wifi. The method returns without doing anything until the
     * file has validated and DBHelper holds an open drug database.
     */
    public void startUpdate(final boolean isForceUpdate) {
        if (!isAvailable() || DBHelper.getDrugDatabase() == null) {
            return;
        }
        // The newest drug's update time and id, together with the latest category time, form the
        // sync cursor. The HTTP call runs synchronously through execute() inside the combiner.
        Observable.combineLatest(DrugUtil.getLastUpdateDrug(), DrugUtil.getDrugCategoryLastUpdateTime(), new Func2<DrugDetailResultBean.DrugDetailBean, String, String>() {
            @Override
            public String call(DrugDetailResultBean.DrugDetailBean drugDetailBean, String maxDrugCategoryTime) {
                try {
                    if (!isForceUpdate && !AppUtils.isWifiEnable()) {
                        throw new NetworkConnectionException("Only sync data in wifi!!");
                    }
                    final BaseNewBean<String> baseModel = EPocketHttpService.getEPocketUpdateCacheApi().reqDrugSyncData(drugDetailBean.getUpdateTime(), drugDetailBean.getId(), maxDrugCategoryTime).execute().body();
                    // A response with result false becomes RequestIllegalException carrying the
                    // server's reason.
                    if (baseModel != null && !baseModel.isResult()) {
                        throw new RequestIllegalException(baseModel.getRawReason());
                    }
                    return baseModel.getObj();
                } catch (IOException e) {
                    // Wrapping the IOException lets it reach the subscriber's onError, which
                    // re-enables a later automatic sync.
                    throw new RuntimeException(e);
                }
            }
        }).map(new Func1<String, JSONObject>() {
            @Override
            public JSONObject call(String data) {
                try {
                    // The payload is JSON text whose keys are table names, plus an optional
                    // isUpdate flag.
                    return new JSONObject(data);
                } catch (JSONException e) {
                    ExceptionUtil.reportException(e);
                    throw new RuntimeException(e);
                }
            }
        }).map(new Func1<JSONObject, List<UpdateSqlBean>>() {
            @Override
            public List<UpdateSqlBean> call(JSONObject jsonObject) {
                //这里需要把对应的服务器迁移过来的数据转换为指定的updateSql
                try {
                    return parseDrugDataToSql(jsonObject);
                } catch (Exception e) {
                    ExceptionUtil.printException(e);
                    ExceptionUtil.reportException(e);
                    throw new RuntimeException(e);
                }
            }
        }).map(new Func1<List<UpdateSqlBean>, Boolean>() {
            @Override
            public Boolean call(List<UpdateSqlBean> updateSqlBeans) {
                //将需要执行的sql语句依次执行完毕
                if (ListUtils.isEmpty(updateSqlBeans)) {
                    return true;
                }
                if (!canUpdateDB) {
                    throw new RuntimeException("can not update db now!!");
                }
                // All statements in a batch commit together. If canUpdateDB turns false mid-loop,
                // the loop breaks and the statements already run are still marked successful. If
                // execute throws, markSuccessful is skipped and end() rolls the batch back.
                BriteDatabase.Transaction transaction = DBHelper.getDrugDatabase().newTransaction();
                try {
                    for (UpdateSqlBean each : updateSqlBeans) {
                        if (canUpdateDB) {
                            DBHelper.getDrugDatabase().execute(each.getSql(), each.getArgs());
                        } else {
                            break;
                        }
                    }
                    transaction.markSuccessful();
                } finally {
                    transaction.end();
                }
                // Starts a fresh chain with the same flag, which re-reads the cursor values. The
                // chain keeps repeating until a batch is empty or an error occurs.
                startUpdate(isForceUpdate);
                return true;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new CommonSubscriber<Boolean>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Clearing the flag lets a later checkUpdateByWifi retry the sync.
                haveCheckUpdateDB = false;
            }
        });
    }

    /**
     * Handles three kinds of key. TB_SEARCH rows become a delete-then-insert pair each. "isUpdate"
     * is a flag, not a table, and when false it stores today's date. Every other key is read as a
     * table name holding an array of rows, and each row becomes one INSERT OR REPLACE. For
     * example, {"t_drug":[{"id":1,"name":"A"}]} yields INSERT OR REPLACE INTO "t_drug" ("id",
     * "name") VALUES (?, ? ); with args [1, "A"]. A value that is not an array throws
     * JSONException.
     */
    private List<UpdateSqlBean> parseDrugDataToSql(JSONObject jsonObject) throws JSONException {
        List<UpdateSqlBean> updateSqlList = new ArrayList<>();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            final String tableName = iterator.next();
            if (tableName.equals(TB_SEARCH)) {
                JSONArray jsonArray = jsonObject.getJSONArray(tableName);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    updateSqlList.addAll(parseDrugSearch(json));
                }
            } else if (tableName.equals("isUpdate")) {
                boolean isUpdate = jsonObject.optBoolean("isUpdate");
                if (!isUpdate) {
                    EPocketStorage.getInstance().storeStringValue(KEY_LAST_UPDATE_DB_DATE, DateUtils.getCurrentDateString());
                }
            } else {
                JSONArray jsonArray = jsonObject.getJSONArray(tableName);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    updateSqlList.add(parseCommonSql(json, tableName));
                }
            }
        }
        return updateSqlList;
    }

    /**
     * Columns and params are filled in the same key loop, so params[j] always matches the j-th
     * column. The array is sized by length(), which equals the number of keys.
     */
    private UpdateSqlBean parseCommonSql(JSONObject jsonObject, final String tableName) {
        UpdateSqlBean updateSqlBean = new UpdateSqlBean();
        Iterator<String> iterator = jsonObject.keys();
        int count = jsonObject.length();
        StringBuilder sql = new StringBuilder();
        StringBuilder colums = new StringBuilder();
        StringBuilder args = new StringBuilder();
        Object[] params = new Object[count];
        int j = 0;
        // Table and column names are quoted, while values are bound as arguments and never spliced
        // into the SQL text.
        sql.append("INSERT OR REPLACE INTO ").append(quoteIdentifier(tableName)).append(" (");
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (colums.length() > 0) {
                colums.append(", ").append(quoteIdentifier(key));
            } else {
                colums.append(quoteIdentifier(key));
            }
            params[j++] = jsonObject.opt(key);
            if (args.length() > 0) {
                args.append(", ").append("? ");
            } else {
                args.append("?");
            }
        }
        sql.append(colums).append(")").append(" VALUES (").append(args).append(");");
        updateSqlBean.setArgs(params);
        updateSqlBean.setSql(sql.toString());
        return updateSqlBean;
    }

    /**
     * The delete runs first so each drug_id/drug_type pair keeps only the newly inserted row. The
     * insert is a plain INSERT, not a replace. delBean gets its arguments after being added to the
     * list, which still works because the list holds the same object.
     */
    private List<UpdateSqlBean> parseDrugSearch(JSONObject jsonObject) {
        List<UpdateSqlBean> updateSqlList = new ArrayList<>();
        UpdateSqlBean delBean = new UpdateSqlBean();
        delBean.setSql(SQL_DELETE_T_SEARCH);
        updateSqlList.add(delBean);
        // A missing key makes opt return null. In SQLite a comparison with NULL is never true, so
        // that delete removes nothing.
        Object[] delArgs = new Object[]{jsonObject.opt("drug_id"), jsonObject.opt("drug_type")};
        delBean.setArgs(delArgs);
        UpdateSqlBean updateSqlBean = new UpdateSqlBean();
        Iterator<String> iterator = jsonObject.keys();
        int count = jsonObject.length();
        StringBuilder sql = new StringBuilder(SQL_UPDATE_T_SEARCH);
        StringBuilder colums = new StringBuilder();
        StringBuilder args = new StringBuilder();
        Object[] params = new Object[count];
        int j = 0;
        sql.append(" (");
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (colums.length() > 0) {
                colums.append(", ").append(quoteIdentifier(key));
            } else {
                colums.append(quoteIdentifier(key));
            }
            params[j++] = jsonObject.opt(key);
            if (args.length() > 0) {
                args.append(", ").append("? ");
            } else {
                args.append("?");
            }
        }
        sql.append(colums).append(")").append(" VALUES (").append(args).append(");");
        updateSqlBean.setArgs(params);
        updateSqlBean.setSql(sql.toString());
        updateSqlList.add(updateSqlBean);
        return updateSqlList;
    }

    /**
     * Doubles any embedded double quote, so a"b becomes "a""b".
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /*
    * 准备新的drug.db的模块
    * */
    private File getDbFileInSDCard() {
        return new File(FileConstants.ROOT_DOWNLOAD_PATH, DB_NAME);
    }

    /**
     * Resolves the path in the app's standard databases directory; the file itself may not exist.
     */
    private File getDbFileInInnerStorage() {
        return mContext.getDatabasePath(DB_NAME);
    }

    /**
     * Emits the absolute path when the file opens and sqlite_master holds more than four distinct
     * table names, and null otherwise. A count of 4 gives null, as does any query error or a
     * missing file. As a side effect, DBHelper's drug database is re-initialized on this file
     * whenever the file exists.
     */
    private static Observable<String> checkDbValid(final File file) {
        return Observable.just(file).flatMap(new Func1<File, Observable<String>>() {
            @Override
            public Observable<String> call(final File file) {
                if (file == null || !file.exists()) {
                    //如果数据库找不到就返回没有
                    return Observable.just(null);
                }
                //如果数据库存在就去检测是否可以真实查询的到数据
                DBHelper.initDrugDB(file.getAbsolutePath());
                return DBHelper.getDrugDatabase()
                        .createQuery("sqlite_master", "select count(DISTINCT tbl_name) from sqlite_master")
                        .mapToOne(new Func1<Cursor, String>() {
                            @Override
                            public String call(Cursor cursor) {
                                int count = cursor.getInt(0);
                                return count > 4 ? file.getAbsolutePath() : null;
                            }
                        }).onErrorReturn(new Func1<Throwable, String>() {
                            @Override
                            public String call(Throwable throwable) {
                                ExceptionUtil.reportException(throwable);
                                ExceptionUtil.printException(throwable);
                                return null;
                            }
                        });
            }
        });
    }


}
