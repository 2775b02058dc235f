/*
 * Keeps the local User_Fav favourites table: it inserts, revives, soft-deletes and hard-deletes
 * rows, answers existence and count questions, pages lists, and prepares rows for upload and
 * server sync. Each method that opens the database does so while holding the shared
 * EpocketUserDB.lockObj monitor, and closes it through DBTools.closeDatabaseQuietly in a finally
 * block. The private helpers doInsertFav, doUpdateFav and hasFav instead work on a database their
 * caller already holds inside its transaction. A row counts as a live favourite while isDelete
 * equals Delete_State_Hidden and as cancelled once it equals Delete_State_Done. Local changes set
 * isUpload to Upload_State_Waitting, so getUploadFavs collects them until
 * updateFavUploadStatusByProductId marks them finished. Most failures are caught and turned into
 * -1, false, an empty list or an empty string rather than thrown.
 */
package com.Dordara.DBUtil.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.Dordara.DBUtil.Bean.DrugLocalBean;
import com.Dordara.DBUtil.Bean.FavBean;
import com.Dordara.DBUtil.DBTools;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.features.favourate.model.FavoriteCategory;
import com.obleren.epocket.features.favourate.model.OfflineFavBean;
import com.obleren.epocket.repository.UserRepository;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 收藏夹数据库控制器，操作 User_Fav 表
 */
public class FavDBController {
    /**
     * The single shared controller, created on the first getInstance call; the constructor is
     * private, so no other instance can be made.
     */
    private static FavDBController instance;
    /**
     * Source of every SQLiteDatabase this class opens; it is set once in the constructor.
     */
    private EpocketUserDB epocketUserDB = null;
    /**
     * Column names of User_Fav. Every query and ContentValues below is built from these, so they
     * must match the table schema, including the uid, type and serviceDate columns that addField
     * adds to older tables.
     */
    public static String USERFAV_ID = "id";
    public static String USERFAV_PRODUCTID = "productID";
    public static String USERFAV_ITEMID = "itemId";
    public static String USERFAV_USERID = "userId";
    public static String USERFAV_CATALOGID = "catalogID";
    public static String USERFAV_CREATETIME = "createTime";
    public static String USERFAV_FAVLABLE = "favLable";
    public static String USERFAV_ISUPLOAD = "isUpload";
    public static String USERFAV_ISDELETE = "isDelete";
    public static String USERFAV_UID = "uid";
    public static String USERFAV_TYPE = "type";
    public static String USERFAV_SERVICEDATE = "serviceDate";

    //uid的默认值
    public static final String Fav_defaultUID = "10241024-1024-1024-1024-102410241024";

    /**
     * Builds the controller on first use from the context EPocketApplicationDelegate returns, then
     * hands back that same object on every later call.
     */
    public static FavDBController getInstance() {
        if (instance == null) {
            instance = new FavDBController(EPocketApplicationDelegate.getInstance());
        }
        return instance;
    }

    private FavDBController(Context context) {
        epocketUserDB = EpocketUserDB.getInstance(context);
    }

    /**
     * 插入或更新
     */
    @SuppressWarnings("finally")
    public long insertOrFav(FavBean item) {
        // Stays -1 when the item is marked Delete_State_Done and no live row exists, or when
        // opening or inserting throws.
        long result = -1;
        synchronized (EpocketUserDB.lockObj) {
            // The existence check uses the logged-in user id from UserRepository, while the insert
            // below stores item.getUserId(). When the two agree, a live row with the same item,
            // product and uid is refreshed instead of duplicated. Java monitors are reentrant, so
            // isExistFav and updateFav can take lockObj again while it is held here.
            boolean isExistFav = isExistFav(UserRepository.getInstance().getUserId(),
                    item.getItemId(), item.getProductID(), item.getUid());
            if (isExistFav) {
                // In this branch result is the number of rows updateFav changed, not a row id.
                result = updateFav(item);
            } else {
                // An item already marked Delete_State_Done is never inserted, so cancelling
                // something that was never stored leaves the table unchanged and returns -1.
                if (item.getIsDelete() != FavBean.Delete_State_Done) {
                    SQLiteDatabase db = null;
                    try {
                        db = epocketUserDB.getSQLiteDatabase();

                        ContentValues flows = new ContentValues();
                        flows.put(USERFAV_PRODUCTID, item.getProductID());
                        flows.put(USERFAV_ITEMID, item.getItemId());
                        flows.put(USERFAV_USERID, item.getUserId());
                        flows.put(USERFAV_CATALOGID, item.getCatalogID());
                        flows.put(USERFAV_CREATETIME, item.getCreateTime());
                        flows.put(USERFAV_FAVLABLE, item.getFavLable());
                        flows.put(USERFAV_ISUPLOAD, item.getIsUpload());
                        flows.put(USERFAV_ISDELETE, item.getIsDelete());
                        flows.put(USERFAV_UID, item.getUid());
                        flows.put(USERFAV_TYPE, item.getType());
                        flows.put(USERFAV_SERVICEDATE, item.getServiceDate());

                        // insert returns the new row id, or -1 when SQLite rejects the row.
                        result = db.insert("User_Fav", null, flows);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        // Closes the database opened on this branch, whether the insert succeeded
                        // or threw; the update branch opens and closes its own inside updateFav.
                        DBTools.closeDatabaseQuietly(db);
                    }
                }
            }
            return result;
        }
    }

    /**
     * Builds a FavBean marked as live and waiting for upload, stamped with DBTools.getFormatTime()
     * and an empty serviceDate, and passes it to insertOrFav. Example: favouriting item 12 of
     * product 3 for user 8 with a null uid either inserts one new row or, if a live row exists,
     * updates that row's createTime and upload flag.
     */
    public long insertFavWithSimpleData(int itemID, int userId, int productID, int catalog_id,
                                        String lable, String uid) {
        FavBean item = new FavBean();

        item.setItemId(itemID);
        item.setUserId(userId);
        item.setProductID(productID);
        item.setCatalogID(catalog_id);
        item.setFavLable(lable);
        item.setUid(uid);
        item.setIsUpload(FavBean.Upload_State_Waitting);
        item.setIsDelete(FavBean.Delete_State_Hidden);
        item.setCreateTime(DBTools.getFormatTime());
        // serviceDate starts empty; a server sync fills it later through updateFavBySync.
        item.setServiceDate("");
        return insertOrFav(item);
    }

    /**
     * 更新一条数据
     */
    @SuppressWarnings("finally")
    public long updateFav(FavBean favBean) {
        // Returns the number of rows changed, which is 0 when nothing matches, or -1 if the update
        // throws.
        long result = -1;

        synchronized (EpocketUserDB.lockObj) {
            SQLiteDatabase db = null;
            try {
                db = epocketUserDB.getSQLiteDatabase();

                // Refreshing createTime and forcing Delete_State_Hidden revives a soft-deleted
                // row, and Upload_State_Waitting queues the change for getUploadFavs.
                ContentValues flows = new ContentValues();
                flows.put(USERFAV_CREATETIME, favBean.getCreateTime());
                flows.put(USERFAV_ISUPLOAD, FavBean.Upload_State_Waitting);
                flows.put(USERFAV_ISDELETE, FavBean.Delete_State_Hidden);

                String where;
                String[] whereArgs;
                // An empty uid or the literal text "null" counts as no uid, so every row for this
                // user, item and product is updated whatever its uid; otherwise only rows with
                // that exact uid change.
                if (TextUtils.isEmpty(favBean.getUid()) || TextUtils.equals(favBean.getUid(), "null")) {
                    where = USERFAV_USERID + " = ? and " + USERFAV_ITEMID + " = ? and "
                            + USERFAV_PRODUCTID + " = ? ";
                    whereArgs = new String[]{String.valueOf(favBean.getUserId()),
                            String.valueOf(favBean.getItemId()), String.valueOf(favBean.getProductID())};
                } else {    //有uid时按uid区分
                    where = USERFAV_USERID + " = ? and " + USERFAV_ITEMID + " = ? and "
                            + USERFAV_PRODUCTID + " = ? and " + USERFAV_UID + " = ?";
                    whereArgs = new String[]{String.valueOf(favBean.getUserId()),
                            String.valueOf(favBean.getItemId()), String.valueOf(favBean.getProductID()),
                            favBean.getUid()};
                }
                result = db.update("User_Fav", flows, where, whereArgs);
            } catch (Throwable e) {
                e.printStackTrace();
                result = -1;
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return result;
        }
    }

    /**
     * 将类型和uid做默认值的处理
     */
    public boolean updateFavOfNewField(List<DrugLocalBean> drugList) {
        // Writes Fav_defaultUID into uid and copies each drug's type into every User_Fav row with
        // that itemId, matching by itemId alone across all users and products. It returns true
        // after commit. If any update throws, it returns false, and endTransaction without
        // setTransactionSuccessful rolls back every row in the batch.
        SQLiteDatabase db = null;
        synchronized (EpocketUserDB.lockObj) {
            try {
                db = epocketUserDB.getSQLiteDatabase();
                db.beginTransaction();

                // A null list throws on size() and is reported as false; an empty list commits an
                // empty transaction and returns true.
                for (int i = 0; i < drugList.size(); i++) {
                    ContentValues flows = new ContentValues();

                    flows.put(USERFAV_UID, Fav_defaultUID);
                    flows.put(USERFAV_TYPE, drugList.get(i).getType());

                    String where = USERFAV_ITEMID + " = ?";
                    String[] whereArgs = new String[]{String.valueOf(drugList.get(i).getItemID())};

                    db.update("User_Fav", flows, where, whereArgs);
                }

                // Only marks the batch for commit; the commit itself happens in endTransaction in
                // the finally block.
                db.setTransactionSuccessful();

            } catch (Throwable e) {
                return false;
            } finally {
                // Checking inTransaction keeps endTransaction from being called when
                // getSQLiteDatabase or beginTransaction threw before any transaction started.
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
                DBTools.closeDatabaseQuietly(db);
            }
        }
        return true;
    }

    /**
     * 是否收藏一条数据
     */
    private boolean hasFav(SQLiteDatabase db, FavBean bean) {
        // Does the same test as isExistFav, but on the caller's open database and without taking
        // the lock, so updateFavLists can run it inside its transaction. The user id comes from
        // UserRepository rather than from the bean, and only rows still marked Delete_State_Hidden
        // count.
        int count = 0;
        boolean result = false;

        int userId = UserRepository.getInstance().getUserId();
        int itemId = bean.getItemId();
        int productId = bean.getProductID();
        String sql;
        String uid = bean.getUid();
        String[] whereArgs;
        if (TextUtils.isEmpty(uid) || TextUtils.equals(uid, "null")) {
            sql = "select count(1) from User_Fav where " + USERFAV_USERID + " = ? and "
                    + USERFAV_ITEMID + " = ? and " + USERFAV_PRODUCTID + " = ? and "
                    + USERFAV_ISDELETE + " = ? ";
            whereArgs = new String[]{String.valueOf(userId), String.valueOf(itemId),
                    String.valueOf(productId), String.valueOf(FavBean.Delete_State_Hidden)};

        } else {
            sql = "select count(1) from User_Fav where " + USERFAV_USERID + " = ? and "
                    + USERFAV_ITEMID + " = ? and " + USERFAV_PRODUCTID + " = ? and "
                    + USERFAV_ISDELETE + " = ? and " + USERFAV_UID + " = ? ";
            whereArgs = new String[]{String.valueOf(userId), String.valueOf(itemId),
                    String.valueOf(productId), String.valueOf(FavBean.Delete_State_Hidden), uid};

        }
        // count(1) always yields exactly one row, so a zero count, an empty cursor or a null
        // cursor all leave result false.
        Cursor cursor = db.rawQuery(sql, whereArgs);
        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                // SQLite names an expression column by its text, so the count is looked up as
                // "count(1)".
                count = cursor.getInt(cursor.getColumnIndex("count(1)"));
                if (count > 0) {
                    result = true;
                } else {
                    result = false;
                }
            }
            cursor.close();
        }
        return result;
    }

    /*
      更新收藏夹中的数据，已有则更新，否则插入
     */
    public void updateFavLists(List<FavBean> list) {
        // Merges a batch of favourites in one transaction. Beans with a live matching row go
        // through doUpdateFav and the rest through doInsertFav. Any exception skips
        // setTransactionSuccessful, so the whole batch rolls back; the error is only logged and
        // printed, not rethrown.
        synchronized (EpocketUserDB.lockObj) {
            SQLiteDatabase db = null;
            try {
                db = epocketUserDB.getSQLiteDatabase();
                db.beginTransaction();
                for (FavBean bean : list) {
                    // hasFav ignores soft-deleted rows, so a bean whose only stored row is
                    // Delete_State_Done gets a new row inserted and the old row stays as it is.
                    if (hasFav(db, bean)) {
                        doUpdateFav(db, bean);
                    } else {
                        doInsertFav(db, bean);
                    }
                }
                db.setTransactionSuccessful();
            } catch (Throwable e) {
                Log.e(FavDBController.class.getSimpleName(), "error: ufl");
                e.printStackTrace();
            } finally {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
                DBTools.closeDatabaseQuietly(db);
            }
        }
    }

    /**
     * Writes every column from the bean as given, including its own isUpload and isDelete values,
     * on the caller's database; the row id that insert returns is discarded.
     */
    private void doInsertFav(SQLiteDatabase db, FavBean item) {
        ContentValues flows = new ContentValues();
        flows.put(USERFAV_PRODUCTID, item.getProductID());
        flows.put(USERFAV_ITEMID, item.getItemId());
        flows.put(USERFAV_USERID, item.getUserId());
        flows.put(USERFAV_CATALOGID, item.getCatalogID());
        flows.put(USERFAV_CREATETIME, item.getCreateTime());
        flows.put(USERFAV_FAVLABLE, item.getFavLable());
        flows.put(USERFAV_ISUPLOAD, item.getIsUpload());
        flows.put(USERFAV_ISDELETE, item.getIsDelete());
        flows.put(USERFAV_UID, item.getUid());
        flows.put(USERFAV_TYPE, item.getType());
        flows.put(USERFAV_SERVICEDATE, item.getServiceDate());

        db.insert("User_Fav", null, flows);
    }

    /**
     * Performs the same update as updateFav: it refreshes createTime, marks the row waiting and
     * forces it live. It runs on the caller's database without locking or catching, so a failure
     * propagates to updateFavLists and rolls back its transaction.
     */
    private void doUpdateFav(SQLiteDatabase db, FavBean favBean) {
        ContentValues flows = new ContentValues();
        flows.put(USERFAV_CREATETIME, favBean.getCreateTime());
        flows.put(USERFAV_ISUPLOAD, FavBean.Upload_State_Waitting);
        flows.put(USERFAV_ISDELETE, FavBean.Delete_State_Hidden);

        String where;
        String[] whereArgs;
        if (TextUtils.isEmpty(favBean.getUid()) || TextUtils.equals(favBean.getUid(), "null")) {
            where = USERFAV_USERID + " = ? and " + USERFAV_ITEMID + " = ? and "
                    + USERFAV_PRODUCTID + " = ? ";
            whereArgs = new String[]{String.valueOf(favBean.getUserId()),
                    String.valueOf(favBean.getItemId()), String.valueOf(favBean.getProductID())};
        } else {    //有uid时按uid区分
            where = USERFAV_USERID + " = ? and " + USERFAV_ITEMID + " = ? and "
                    + USERFAV_PRODUCTID + " = ? and " + USERFAV_UID + " = ?";
            whereArgs = new String[]{String.valueOf(favBean.getUserId()),
                    String.valueOf(favBean.getItemId()), String.valueOf(favBean.getProductID()),
                    favBean.getUid()};
        }
        db.update("User_Fav", flows, where, whereArgs);
    }


    /**
     * 为数据库添加新的字段
     * ALTER TABLE `User_Fav` ADD COLUMN uid TEXT
     */
    public boolean addField() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized (EpocketUserDB.lockObj) {
            try {
                db = epocketUserDB.getSQLiteDatabase();
                String sql = "PRAGMA table_info(User_Fav)";
                cursor = db.rawQuery(sql, null);

                // table_info 每行对应一个字段，字段名在 name 列
                List<String> columns = new ArrayList<>();
                while (cursor.moveToNext()) {
                    columns.add(cursor.getString(cursor.getColumnIndex("name")));
                }

                // The column list is read before the transaction begins, so it reflects the schema
                // as it stood before any ALTER.
                db.beginTransaction();
                if (!columns.contains("uid")) {
                    String alterUID = "ALTER TABLE `User_Fav` ADD COLUMN uid TEXT";
                    db.execSQL(alterUID);
                }

                if (!columns.contains("type")) {
                    // Existing rows receive type 0 through the DEFAULT, while the added uid and
                    // serviceDate columns start as NULL.
                    String alterType = "ALTER TABLE `User_Fav` ADD COLUMN type Integer DEFAULT 0";
                    db.execSQL(alterType);
                }

                if (!columns.contains("serviceDate")) {
                    String alterService = "ALTER TABLE `User_Fav` ADD COLUMN serviceDate TEXT";
                    db.execSQL(alterService);
                }

                db.setTransactionSuccessful();

                return true;
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
                DBTools.closeDatabaseQuietly(db);
            }
        }
    }

    /**
     * 同步数据时，更新收藏
     */
    public long updateFavBySync(FavBean favBean) {
        // Applies server data to an existing row. createTime, serviceDate, isDelete and type come
        // from the bean, and isUpload is left alone, so a synced row is not queued for upload
        // again. Returns the rows changed, 0 when nothing matched (nothing is inserted), or -1 on
        // an exception.
        long result = -1;

        synchronized (EpocketUserDB.lockObj) {
            SQLiteDatabase db = null;
            try {
                db = epocketUserDB.getSQLiteDatabase();

                ContentValues flows = new ContentValues();
                flows.put(USERFAV_CREATETIME, favBean.getCreateTime());
                flows.put(USERFAV_SERVICEDATE, favBean.getServiceDate());
                flows.put(USERFAV_ISDELETE, favBean.getIsDelete());
                flows.put(USERFAV_TYPE, favBean.getType());

                String where;
                String[] whereArgs;

                // For productID 5, rows match on user, item and product only; any other product
                // also needs equal type and uid. Example: productID 3 with type 1 and uid "a"
                // updates only that row, while the same bean with productID 5 updates every row of
                // that user and item whatever its type or uid.
                if (favBean.getProductID() == 5) {
                    where = USERFAV_USERID + " = ? and " + USERFAV_ITEMID + " = ? and "
                            + USERFAV_PRODUCTID + " = ? ";
                    whereArgs = new String[]{String.valueOf(favBean.getUserId()),
                            String.valueOf(favBean.getItemId()), String.valueOf(favBean.getProductID())};
                } else {
                    where = USERFAV_USERID + " = ? and " + USERFAV_ITEMID + " = ? and "
                            + USERFAV_PRODUCTID + " = ? and " + USERFAV_TYPE + " = ? and " + USERFAV_UID + " = ? ";
                    whereArgs = new String[]{String.valueOf(favBean.getUserId()),
                            String.valueOf(favBean.getItemId()), String.valueOf(favBean.getProductID()), String.valueOf(favBean.getType()),
                            favBean.getUid()};
                }

                result = db.update("User_Fav", flows, where, whereArgs);

            } catch (Throwable e) {
                e.printStackTrace();
                result = -1;
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return result;
        }
    }

    /**
     * 是否收藏一条数据
     *
     * @param userID      userID
     * @param subItem     subID
     * @param producttype producttype
     * @return boolean
     */
    public boolean isExistFav(int userID, int subItem, int producttype, String uid) {
        // Returns true only when at least one live row matches user, item and product, plus uid
        // when one is given. An empty or "null" uid matches rows of any uid, and an exception is
        // printed and reported as false.
        boolean reslut = false;

        synchronized (EpocketUserDB.lockObj) {
            SQLiteDatabase db = null;
            try {
                db = epocketUserDB.getSQLiteDatabase();
                String sql;
                String[] args;
                if (TextUtils.isEmpty(uid) || TextUtils.equals(uid, "null")) {
                    sql = "select count(1) from User_Fav where "
                            + USERFAV_USERID + " = ? and " + USERFAV_ITEMID + " = ? and "
                            + USERFAV_PRODUCTID + " = ? and " + USERFAV_ISDELETE + " = ? ";
                    args = new String[]{String.valueOf(userID), String.valueOf(subItem),
                            String.valueOf(producttype), String.valueOf(FavBean.Delete_State_Hidden)};
                } else {
                    sql = "select count(1) from User_Fav where "
                            + USERFAV_USERID + " = ? and " + USERFAV_ITEMID + " = ? and "
                            + USERFAV_PRODUCTID + " = ? and " + USERFAV_ISDELETE + " = ? and "
                            + USERFAV_UID + " = ? ";
                    args = new String[]{String.valueOf(userID), String.valueOf(subItem),
                            String.valueOf(producttype), String.valueOf(FavBean.Delete_State_Hidden), uid};
                }

                // The single count(1) row is read exactly as in hasFav; a count of 0 leaves reslut
                // false.
                Cursor cursor = db.rawQuery(sql, args);
                if (cursor != null) {
                    int count;
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count(1)"));
                        if (count > 0) {
                            reslut = true;
                        } else {
                            reslut = false;
                        }
                    }
                    cursor.close();
                }
            } catch (Throwable e1) {
                e1.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
        }
        return reslut;
    }

    /**
     * 统计当前用户在某个productID下未删除的收藏数量
     */
    private int getLocalFavCountForLogoutUser(int type) {
        // Counts live rows of the current UserRepository user whose productID equals the argument,
        // which is named type here. Returns 0 when nothing matches or on failure. The user id is
        // read before the lock is taken.
        int userId = UserRepository.getInstance().getUserId();
        synchronized (EpocketUserDB.lockObj) {
            SQLiteDatabase db = null;
            int favCount = 0;
            try {
                db = epocketUserDB.getSQLiteDatabase();

                String sql = "select count(id) from User_Fav where "
                        + USERFAV_USERID + " = ? and " + USERFAV_PRODUCTID + " = ? and "
                        + USERFAV_ISDELETE + " = ? ";
                String[] args = new String[]{String.valueOf(userId),
                        String.valueOf(type), String.valueOf(FavBean.Delete_State_Hidden)};

                Cursor cursor = db.rawQuery(sql, args);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        // Like the count(1) queries, the column is looked up by its expression
                        // text "count(id)".
                        favCount = cursor.getInt(cursor.getColumnIndex("count(id)"));
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return favCount;
        }
    }

    /**
     * 获取检验、计量两类收藏的分类及数量
     */
    public Observable<FavoriteCategory> getFavoriteCategoriesFromDB() {
        // Emits exactly two categories in this order. Code 3 becomes the "检验" / "test" entry and
        // code 7 the "计量" / "calculator" entry, each carrying its live-row count from
        // getLocalFavCountForLogoutUser. The counting runs on the io scheduler and results reach
        // subscribers on the Android main thread.
        Observable<Integer> list = Observable.just(3, 7);
        return list.subscribeOn(Schedulers.io())
                .map(new Func1<Integer, FavoriteCategory>() {
                    @Override
                    public FavoriteCategory call(Integer type) {
                        FavoriteCategory bean = new FavoriteCategory();
                        // Any other code would produce a FavoriteCategory with nothing set, but
                        // only 3 and 7 are emitted above.
                        if (type == 3) {
                            int count = getLocalFavCountForLogoutUser(type);
                            bean.setCount(count);
                            bean.setName("检验");
                            bean.setType("test");
                        } else if (type == 7) {
                            int count = getLocalFavCountForLogoutUser(type);
                            bean.setCount(count);
                            bean.setName("计量");
                            bean.setType("calculator");
                        }
                        return bean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 是否收藏一条数据(按类型)
     *
     * @param userID      userID
     * @param subItem     subID
     * @param producttype producttype
     * @return boolean
     */
    public boolean isExistDrugFav(int userID, int subItem, int producttype, int type, String uid) {
        // Does the same test as isExistFav but also requires an equal type. The order by clause
        // does not change the single count(1) row that is read.
        boolean reslut = false;

        synchronized (EpocketUserDB.lockObj) {
            SQLiteDatabase db = null;
            try {
                db = epocketUserDB.getSQLiteDatabase();
                String sql;
                String[] args;
                if (TextUtils.isEmpty(uid) || TextUtils.equals(uid, "null")) {
                    sql = "select count(1) from User_Fav where "
                            + USERFAV_TYPE + " = ? and " + USERFAV_PRODUCTID + " = ? and "
                            + USERFAV_ITEMID + " = ? and " + USERFAV_ISDELETE + " = ? and "
                            + USERFAV_USERID + " = ? order by " + USERFAV_SERVICEDATE + " desc ";
                    args = new String[]{String.valueOf(type), String.valueOf(producttype),
                            String.valueOf(subItem), String.valueOf(FavBean.Delete_State_Hidden), String.valueOf(userID)};
                } else {
                    sql = "select count(1) from User_Fav where "
                            + USERFAV_UID + " = ? and " + USERFAV_TYPE + " = ? and "
                            + USERFAV_PRODUCTID + " = ? and " + USERFAV_ITEMID + " = ? and "
                            + USERFAV_ISDELETE + " = ? and " + USERFAV_USERID + " = ? order by " + USERFAV_SERVICEDATE + " desc ";
                    args = new String[]{uid, String.valueOf(type), String.valueOf(producttype),
                            String.valueOf(subItem), String.valueOf(FavBean.Delete_State_Hidden), String.valueOf(userID)};

                }

                Cursor cursor = db.rawQuery(sql, args);
                if (cursor != null) {
                    int count;
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count(1)"));
                        if (count > 0) {
                            reslut = true;
                        } else {
                            reslut = false;
                        }
                    }
                    cursor.close();
                }
            } catch (Throwable e1) {
                e1.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
        }
        return reslut;
    }

    /**
     * 按productID获取收藏列表
     *
     * @param productID
     */
    public List<FavBean> getFavsByProductID(int userId, int productID, int size, int page) {

        // Returns one page of distinct (itemId, favLable) pairs from live rows, newest createTime
        // first. Pages count from 0 here, so size 20 and page 2 bind limit 20 and offset 40. The
        // cursor holds only these two columns when it reaches initSimpleData.
        List<FavBean> list = new ArrayList<FavBean>();
        synchronized (EpocketUserDB.lockObj) {
            SQLiteDatabase db = null;
            try {
                db = epocketUserDB.getSQLiteDatabase();
                String sql;

                String order = " order by " + USERFAV_CREATETIME + " desc";
                // DISTINCT collapses rows that share both itemId and favLable, so an item stored
                // under several uids appears once unless its labels differ.
                sql = "select distinct " + USERFAV_ITEMID + "," + USERFAV_FAVLABLE
                        + " from User_Fav"
                        + " where " + USERFAV_USERID + " = ? and "
                        + USERFAV_PRODUCTID + " = ? and "
                        + USERFAV_ISDELETE + " = ? " + order + " limit ? offset ? ";

                String[] args = new String[]{
                        String.valueOf(userId),
                        String.valueOf(productID),
                        String.valueOf(FavBean.Delete_State_Hidden),
                        String.valueOf(size),
                        String.valueOf(size * page)};
                Cursor cursor = db.rawQuery(sql, args);
                if (cursor != null) {
                    // Starting with moveToFirst and looping with do/while visits each row once and
                    // skips the loop for an empty result.
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            FavBean item = new FavBean();

                            item.initSimpleData(cursor);

                            list.add(item);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Throwable e1) {
                e1.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
        }
        return list;
    }

    /**
     * Runs the same query as getFavsByProductID, but only when subscribed, on the subscribing
     * scheduler and under lockObj, and emits the page as one list. Here pages count from 1, so
     * size 20 and page 2 bind offset 20, where getFavsByProductID would bind 40.
     */
    public Observable<List<FavBean>> getFavListByProductById(final int userId, final int productID, final int size, final int page) {

        return Observable.create(new Observable.OnSubscribe<List<FavBean>>() {
            @Override
            public void call(Subscriber<? super List<FavBean>> subscriber) {
                synchronized (EpocketUserDB.lockObj) {
                    SQLiteDatabase db = null;
                    try {
                        List<FavBean> list = new ArrayList<FavBean>();
                        db = epocketUserDB.getSQLiteDatabase();
                        String sql;

                        String order = " order by " + USERFAV_CREATETIME + " desc";
                        sql = "select distinct " + USERFAV_ITEMID + "," + USERFAV_FAVLABLE
                                + " from User_Fav"
                                + " where " + USERFAV_USERID + " = ? and "
                                + USERFAV_PRODUCTID + " = ? and "
                                + USERFAV_ISDELETE + " = ? " + order + " limit ? offset ? ";

                        // 页码从1开始
                        String[] args = new String[]{
                                String.valueOf(userId),
                                String.valueOf(productID),
                                String.valueOf(FavBean.Delete_State_Hidden),
                                String.valueOf(size),
                                String.valueOf(size * (page - 1))};
                        Cursor cursor = db.rawQuery(sql, args);
                        if (cursor != null) {
                            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                                do {
                                    FavBean item = new FavBean();

                                    item.initSimpleData(cursor);

                                    list.add(item);
                                } while (cursor.moveToNext());
                            }
                            cursor.close();
                        }
                        // On success the list is emitted once, and onCompleted follows from the
                        // finally block.
                        subscriber.onNext(list);

                    } catch (Throwable e1) {
                        // A failure reaches the subscriber through onError instead of only being
                        // printed.
                        subscriber.onError(e1);
                    } finally {
                        DBTools.closeDatabaseQuietly(db);
                        subscriber.onCompleted();
                    }
                }

            }
        });
    }

    /**
     * 按productID和uid获取收藏列表
     *
     * @param productID
     */
    public List<FavBean> getDrugFavsByUid(int productID, int userID, String uid, int size, int page, int ... type) {

        // Returns one page of full rows for one product, user and exact uid, limited to live rows
        // whose type is any of the given values. Rows are ordered newest createTime first, with
        // the larger itemId first on ties. Pages count from 0, so size 10 and page 1 skip the
        // first 10 items.
        List<FavBean> list = new ArrayList<FavBean>();
        synchronized (EpocketUserDB.lockObj) {
            SQLiteDatabase db = null;
            try {
                db = epocketUserDB.getSQLiteDatabase();
                String sql;

                String order = " order by " + USERFAV_CREATETIME + " desc" + "," + USERFAV_ITEMID + " desc ";

                String typeCondition = "";
                // The varargs become an OR chain; for example, types 1 and 4 give "type = 1 or
                // type = 4", and the brackets in the query keep the OR from escaping the AND
                // conditions. With no type values the brackets are empty, SQLite rejects the
                // statement, and the catch leaves the list empty.
                for (int i = 0;i < type.length;i++) {
                    if (i == 0)
                        typeCondition = USERFAV_TYPE + " = " + type[i];
                    else
                        typeCondition += " or " + USERFAV_TYPE + " = " + type[i];
                }

                //使用group by保证不会重复显示数据
                sql = "select * from User_Fav"
                        + " where " + USERFAV_PRODUCTID + " = ? and "
                        + USERFAV_USERID + " = ? and "
                        + USERFAV_UID + " = ? and "
                        + USERFAV_ISDELETE + " = ? and ( " + typeCondition + " ) "
                        + " group by " + USERFAV_ITEMID
                        + order + " limit ? offset ? ";

                String[] args = new String[]{
                        String.valueOf(productID),
                        String.valueOf(userID),
                        uid,
                        String.valueOf(FavBean.Delete_State_Hidden),
                        String.valueOf(size),
                        String.valueOf(size * page)};
                // group by itemId yields one row per item, and SQLite takes the other selected
                // columns from one of that item's rows, so duplicates of an item collapse into a
                // single bean.
                Cursor cursor = db.rawQuery(sql, args);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            FavBean item = new FavBean();
                            item.initData(cursor);
                            list.add(item);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Throwable e1) {
                e1.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
        }
        return list;
    }

    /**
     * Returns every User_Fav row of the user in table order, including soft-deleted rows and rows
     * of any product, uid or upload state; it returns an empty list on failure.
     */
    public List<FavBean> getAllDrugs(int userid){
        List<FavBean> list = new ArrayList<>();
        synchronized (EpocketUserDB.lockObj){
            SQLiteDatabase db = null;
            try{
                db = epocketUserDB.getSQLiteDatabase();

                String sql = "select * from User_Fav"
                        + " where " + USERFAV_USERID + " = ? ";

                String[] args = new String[]{String.valueOf(userid)};

                Cursor cursor = db.rawQuery(sql,args);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            FavBean bean = new FavBean();
                            bean.initData(cursor);
                            list.add(bean);
                        }while(cursor.moveToNext());
                    }
                    cursor.close();
                }
            }catch(Throwable e){
                e.printStackTrace();
            }finally{
                DBTools.closeDatabaseQuietly(db);
            }
        }
        return list;
    }


    /**
     * 统计收藏夹（分类）数量
     */
    public int getFavCountByUid(int productID, int userID, @NonNull String uid, @NonNull int... type) {
        // Counts live rows for the product, user, exact uid and any of the given types, using the
        // same OR chain as getDrugFavsByUid. Returns the count, or -1 when the query throws, which
        // also happens when no type value is passed and the brackets are left empty.
        synchronized (EpocketUserDB.lockObj) {
            SQLiteDatabase db = null;
            try {
                db = epocketUserDB.getSQLiteDatabase();
                String sql;
                String[] args;
                String order;

                order = " order by " + USERFAV_CREATETIME + " desc";

                String typeCondition = "";
                for (int i = 0; i < type.length; i++) {
                    if (i == 0)
                        typeCondition = USERFAV_TYPE + " = " + type[i];
                    else
                        typeCondition += " or " + USERFAV_TYPE + " = " + type[i];
                }
                sql = "select count(1) from User_Fav"
                        + " where " + USERFAV_PRODUCTID + " = ? and "
                        + USERFAV_USERID + " = ? and "
                        + USERFAV_UID + " = ? and "
                        + USERFAV_ISDELETE + " = ?"
                        + " and ( " + typeCondition + " ) "
                            + order;
                args = new String[]{String.valueOf(productID),
                        String.valueOf(userID),
                        uid,
                        String.valueOf(FavBean.Delete_State_Hidden)};

                // count stays 0 if the cursor is null or empty; a successful query never returns
                // -1.
                int count = 0;
                Cursor cursor = db.rawQuery(sql, args);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count(1)"));
                    }
                    cursor.close();
                }
                return count;
            } catch (Throwable e1) {
                e1.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return -1;
        }
    }

    /**
     * 获取需要上传服务端的用户收藏
     */
    public List<OfflineFavBean> getUploadFavs(int userId,int productId) {
        // Collects the user's rows of one product that are still marked Upload_State_Waitting,
        // whatever their delete state, so cancellations are reported as well as additions. A live
        // row gives status 1 and any other delete state gives 0; for example, a row softDeleteFav
        // marked Delete_State_Done comes out as its itemId with status 0.
        synchronized (EpocketUserDB.lockObj) {
            List<OfflineFavBean> list = new ArrayList<OfflineFavBean>();
            SQLiteDatabase db = null;
            try {
                db = epocketUserDB.getSQLiteDatabase();

                String where = USERFAV_USERID + " = ? and " + USERFAV_ISUPLOAD + " = ?  and " +
                        USERFAV_PRODUCTID + " = ? ";
                String[] whereArgs = new String[]{String.valueOf(userId),
                        String.valueOf(FavBean.Upload_State_Waitting),String.valueOf(productId)};
                Cursor cursor = db.query("User_Fav", null,
                        where, whereArgs, null, null, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            OfflineFavBean item = new OfflineFavBean();
                            item.setItemId(cursor.getInt(cursor.getColumnIndex(USERFAV_ITEMID)));
                            int deleteState = cursor.getInt(cursor.getColumnIndex(USERFAV_ISDELETE));
                            item.setStatus(deleteState == FavBean.Delete_State_Hidden?1:0);

                            list.add(item);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Throwable e1) {
                e1.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return list;
        }
    }

    /**
     * 寻找最大的serviceDate
     */
    public String findMaxDate(int userID) {
        // Returns the largest serviceDate among all the user's rows as SQLite's max() orders them.
        // max() always returns one row: with no rows, or only NULL values, the result is null;
        // rows holding "" from insertFavWithSimpleData make "" a candidate. "" is also returned
        // when the query throws.
        synchronized (EpocketUserDB.lockObj) {
            String resultTime = "";
            SQLiteDatabase db = null;
            try {
                db = epocketUserDB.getSQLiteDatabase();
                // The alias names the result column serviceDate, so the cursor can read it through
                // USERFAV_SERVICEDATE.
                String sql = "select max(" + USERFAV_SERVICEDATE + ") as " + USERFAV_SERVICEDATE
                        + " from User_Fav"
                        + " where " + USERFAV_USERID + " = ? " + " order by " +
                        USERFAV_SERVICEDATE + " desc ";

                String[] args = new String[]{String.valueOf(userID)};

                Cursor cursor = db.rawQuery(sql, args);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        resultTime = cursor.getString(cursor.getColumnIndex(USERFAV_SERVICEDATE));
                    }
                    cursor.close();
                }
            } catch (Throwable e1) {
                e1.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return resultTime;
        }
    }

    /**
     * 将userId为0的收藏绑定到指定用户
     */
    public long bindFav2CurUser(int userId) {
        // Moves every row stored under user id 0 to userId, across all products and delete states.
        // Returns the number of rows moved, or -1 on failure; rows of any other user are
        // untouched.
        long newFlag = -1;
        synchronized (EpocketUserDB.lockObj) {
            SQLiteDatabase db = null;
            try {
                db = epocketUserDB.getSQLiteDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put(USERFAV_USERID, userId);

                newFlag = db.update("User_Fav", contentValues, USERFAV_USERID + " = ? ", new String[]{String.valueOf(0)});
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return newFlag;
        }
    }

    /**
     * 将收藏的uid替换为newUid
     */
    public long updateFavCataUid(String uid, String newUid) {
        // Renames a uid: every row whose uid equals uid, for any user or product, gets newUid.
        // Returns the rows changed or -1. Rows with a NULL uid never satisfy the = comparison, so
        // they are not renamed.
        long newFlag = -1;
        synchronized (EpocketUserDB.lockObj) {
            SQLiteDatabase db = null;
            try {
                db = epocketUserDB.getSQLiteDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put(USERFAV_UID, newUid);

                newFlag = db.update("User_Fav", contentValues, USERFAV_UID + " = ? ", new String[]{uid});
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return newFlag;
        }
    }

    /**
     * 将某个productId下的用户收藏的上传状态设置为 <已上传>
     */
    public long updateFavUploadStatusByProductId(int productId, int userId) {
        // Marks all the user's rows of one product as Upload_State_Finish whether or not they were
        // waiting, and returns the rows changed or -1. A change made after getUploadFavs was read
        // but before this call is marked finished as well.
        long newFlag = -1;
        synchronized (EpocketUserDB.lockObj) {
            SQLiteDatabase db = null;
            try {
                db = epocketUserDB.getSQLiteDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put(USERFAV_ISUPLOAD, FavBean.Upload_State_Finish);

                newFlag = db.update("User_Fav", contentValues, USERFAV_USERID + " = ?  and " +
                        USERFAV_PRODUCTID + " = ? ", new String[]{String.valueOf(userId),
                        String.valueOf(productId)});
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return newFlag;
        }
    }

    /**
     * 删除用户在某个productID下的所有收藏数据
     */
    public void deleteFavGuide(int userId, int proType) {
        // Hard-deletes every row of the user for this product, whether live or cancelled, uploaded
        // or waiting; errors are printed and swallowed.
        synchronized (EpocketUserDB.lockObj) {
            SQLiteDatabase db = null;
            try {
                db = epocketUserDB.getSQLiteDatabase();
                db.delete("User_Fav", USERFAV_USERID + " = ? and " +
                        USERFAV_PRODUCTID + " = ?", new String[]{String.valueOf(userId), String.valueOf(proType)});
            } catch (Throwable e1) {
                e1.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
        }
    }

    /**
     * Marks the user's rows for this item and product as Delete_State_Done and
     * Upload_State_Waitting without removing them, so getUploadFavs reports them with status 0 and
     * updateFav can revive them. It affects rows of every uid and type, and returns the rows
     * changed or -1.
     */
    public long softDeleteFav(int userId, int productId, int itemID) {
        long newFlag = -1;
        synchronized (EpocketUserDB.lockObj) {
            SQLiteDatabase db = null;
            try {
                db = epocketUserDB.getSQLiteDatabase();

                ContentValues flows = new ContentValues();
                flows.put(USERFAV_ISUPLOAD, FavBean.Upload_State_Waitting);
                flows.put(USERFAV_ISDELETE, FavBean.Delete_State_Done);

                newFlag = db.update("User_Fav", flows, USERFAV_ITEMID + " = ? and " +
                        USERFAV_USERID + " = ? and " +
                        USERFAV_PRODUCTID + " = ? ", new String[]{String.valueOf(itemID),
                        String.valueOf(userId), String.valueOf(productId)});
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return newFlag;
        }
    }

    /**
     * Removes the matching rows outright, of every uid and type, so nothing about them is left for
     * getUploadFavs to report; returns the number deleted or -1.
     */
    public long deleteFav(int userId, int productId, int itemID) {
        long newFlag = -1;
        synchronized (EpocketUserDB.lockObj) {
            SQLiteDatabase db = null;
            try {
                db = epocketUserDB.getSQLiteDatabase();
                newFlag = db.delete("User_Fav", USERFAV_ITEMID + " = ? and " +
                        USERFAV_USERID + " = ? and " +
                        USERFAV_PRODUCTID + " = ? ", new String[]{String.valueOf(itemID),
                        String.valueOf(userId), String.valueOf(productId)});
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return newFlag;
        }
    }

    /**
     * Applies the same soft delete as softDeleteFav to the same user, product and item match,
     * setting isDelete to Delete_State_Done and queuing the change, and returns the rows changed
     * or -1.
     */
    public long cancelAll(int userId, int productId, int itemID) {
        long newFlag = -1;
        synchronized (EpocketUserDB.lockObj) {
            SQLiteDatabase db = null;
            try {
                db = epocketUserDB.getSQLiteDatabase();

                ContentValues flows = new ContentValues();
                flows.put(USERFAV_ISUPLOAD, FavBean.Upload_State_Waitting);
                flows.put(USERFAV_ISDELETE, FavBean.Delete_State_Done);

                newFlag = db.update("User_Fav", flows, USERFAV_ITEMID + " = ? and " +
                        USERFAV_USERID + " = ? and " +
                        USERFAV_PRODUCTID + " = ? ", new String[]{String.valueOf(itemID),
                        String.valueOf(userId), String.valueOf(productId)});
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return newFlag;
        }
    }

    /**
     * 按原收藏项查找收藏，（原项被收藏）
     *
     * @param userId
     * @param productId
     * @param itemID
     */
    public List<FavBean> getFavByUserIDProductIDItemID(int userId, int productId, int itemID) {
        // Returns every row for this user, product and item, in any delete or upload state and
        // with any uid, each filled through FavBean.initData. An empty list means either no row or
        // a failure.
        synchronized (EpocketUserDB.lockObj) {
            List<FavBean> list = new ArrayList<FavBean>();
            SQLiteDatabase db = null;
            try {
                db = epocketUserDB.getSQLiteDatabase();

                String where = USERFAV_ITEMID + " = ? and " +
                        USERFAV_USERID + " = ? and " +
                        USERFAV_PRODUCTID + " = ? ";
                String[] whereArgs = new String[]{String.valueOf(itemID),
                        String.valueOf(userId),
                        String.valueOf(productId)};
                Cursor cursor = db.query("User_Fav", null,
                        where, whereArgs, null, null, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            FavBean item = new FavBean();
                            item.initData(cursor);
                            list.add(item);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Throwable e1) {
                e1.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return list;
        }
    }

    /**
     * 按收藏项查找收藏
     *
     * @param userId
     * @param productID
     */
    public List<FavBean> getFavByUserFav(int userId, int productID) {
        // Returns all rows of one user and product regardless of delete state, upload state, uid
        // or type, unpaged and in table order.
        synchronized (EpocketUserDB.lockObj) {
            List<FavBean> list = new ArrayList<FavBean>();
            SQLiteDatabase db = null;
            try {
                db = epocketUserDB.getSQLiteDatabase();

                String where = USERFAV_USERID + " = ? and " +
                        USERFAV_PRODUCTID + " = ? ";
                String[] whereArgs = new String[]{String.valueOf(userId), String.valueOf(productID)};
                Cursor cursor = db.query("User_Fav", null,
                        where, whereArgs, null, null, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            FavBean item = new FavBean();
                            item.initData(cursor);
                            list.add(item);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Throwable e1) {
                e1.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return list;
        }
    }

    /**
     * 清理取消的收藏数据
     *
     * @param userId
     * @param productId
     */
    public void clearCancelFavDataByProductId(int userId, int productId) {
        // Hard-deletes the user's rows of this product that are marked Delete_State_Done and
        // leaves live rows in place. Rows removed this way, including any still waiting for
        // upload, are no longer seen by getUploadFavs.
        synchronized (EpocketUserDB.lockObj) {
            SQLiteDatabase db = null;
            try {
                db = epocketUserDB.getSQLiteDatabase();

                String where = USERFAV_USERID + " = ? and " +
                        USERFAV_PRODUCTID + " = ? and " + USERFAV_ISDELETE + " = ?";
                String[] whereArgs = new String[]{String.valueOf(userId),
                        String.valueOf(productId), String.valueOf(FavBean.Delete_State_Done)};

                db.delete("User_Fav", where, whereArgs);

            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }

        }
    }
}
