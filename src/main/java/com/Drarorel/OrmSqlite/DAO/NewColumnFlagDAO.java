/*
 * Keeps per-item "new" flags for magazines and packages in the NewColumnFlagVO table, each row
 * keyed by an item id plus a resource-type string taken from the static constants.
 * BatchInsertPackages syncs package flags from a list inside one SQLite transaction, adding rows
 * for new packages and deleting rows for the rest. The public query, update and delete methods all
 * pass to the private Select, Update and Delete helpers, which filter on the itemUID and
 * columnName columns. One instance is shared through getInstance, and its constructor opens the
 * helper and writable database that every call relies on.
 */
package com.Drarorel.OrmSqlite.DAO;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.Drarorel.OrmSqlite.LiteratureDatabaseHelper;
import com.Drarorel.OrmSqlite.VO.NewColumnFlagVO;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.util.List;

/**
 * 最新更新的栏目,直到查看状态
 */
public class NewColumnFlagDAO {

    private LiteratureDatabaseHelper dbOpenHelper;

    private SQLiteDatabase database;

    private Context mcontext;

    private static NewColumnFlagDAO newColumnFlagDao = null;

    /**
     * 资源类型，杂志
     */
    private static final String magazineColumnName = "magazine";

    /**
     * 资源类型，基础库-包
     */
    private static final String packageColumnName = "package";

    /**
     * 资源类型，文献
     */
    private static final String literatureColumnName = "literature";

    /**
     * Rebuilt on each insert call, so it only holds the last row built; no other method reads it.
     */
    private NewColumnFlagVO newColumFlag = null;

    public NewColumnFlagDAO(Context c) {
        mcontext = c;
        open();
    }

    /**
     * Creates the instance on the first call only; later calls return it and ignore their Context
     * argument.
     */
    public static NewColumnFlagDAO getInstance(Context c) {
        if (newColumnFlagDao == null) {
            newColumnFlagDao = new NewColumnFlagDAO(c);
        }
        return newColumnFlagDao;
    }

    /**
     * 打开数据库 因为获取Writable和Readab的数据库操作对象开销不小，所以open的时候初始化之
     * 
     * @throws SQLException
     */
    public NewColumnFlagDAO open() throws SQLException {
        // Each step fills only what is missing, so a call after close reuses the helper and
        // requests a new writable database once the stored one reports it is closed.
        if (dbOpenHelper == null) {
            dbOpenHelper = new LiteratureDatabaseHelper(mcontext);
        }
        if (database == null) {
            database = dbOpenHelper.getWritableDatabase();
        }
        if (!database.isOpen()) {
            database = dbOpenHelper.getWritableDatabase();
        }
        return this;
    }

    public void close() {
        if (dbOpenHelper != null) {
            dbOpenHelper.close();
        }
    }

    /**
     * 批量插入包
     * 
     * @param listdata
     * @return
     */
   
    public boolean BatchInsertPackages(List<com.Drarorel.Package.Package> listdata) {
        // Stays false unless every item is processed; a null list or any exception from insert
        // leaves it false.
        boolean flag = false;
        try {
            // The whole loop runs in one transaction, so the batch is all-or-nothing. If anything
            // throws, setTransactionSuccessful is skipped and endTransaction rolls back the
            // inserts and deletes already made.
            database.beginTransaction();
            int len = listdata.size();
            System.currentTimeMillis();
            com.Drarorel.Package.Package packagevo = null;
            for (int i = 0; i < len; i++) {
                packagevo = listdata.get(i);
                String itemUID = String.valueOf(packagevo.getItemID());
                boolean isNew = packagevo.isNew();
                // A package marked new gets a row, and one that is not new loses its row. For
                // example, item 7 (new) and item 9 (not new) leave a row for "7" only.
                if (isNew) {
                    insert(itemUID, packageColumnName, isNew);
                }
                else {
                    DeletePackageID(itemUID);
                }
            }
            System.currentTimeMillis();
            database.setTransactionSuccessful();
            flag = true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on both paths, but it commits only when setTransactionSuccessful has been reached.
        database.endTransaction();
        return flag;
    }

    /**
     * 查询当前杂志状态，是否为最新
     * 
     * @param itenID
     * @return
     */
    public boolean QueryThisMagazineIsNewState(String itenID) {
        // Reads isNew from the first matching row; no row, or a failed query, gives false.
        boolean flag = false;
        List<NewColumnFlagVO> nlist = Select(itenID, magazineColumnName);
        if (nlist != null && !nlist.isEmpty()) {
            flag = nlist.get(0).isNew();
        }
        return flag;
    }

    /**
     * 是否存在指定packageID
     * 
     * @param itenID
     * @return
     */
    public boolean isExistThisPackageID(String itenID) {
        // Only the existence of a row matters here, not its isNew value.
        List<NewColumnFlagVO> nlist = Select(itenID, packageColumnName);
        if (nlist != null && !nlist.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * 删除指定packageid
     * 
     * @param itemID
     */
    public void DeletePackageID(String itemID) {
        // The count Delete returns is dropped, and any failure has already been printed inside
        // Delete.
        Delete(itemID, packageColumnName);
    }

    /**
     * 查询包的状态，是否为最新
     * 
     * @param itenID
     * @return
     */
    public boolean QueryThisPackageIsNewState(String itenID) {
        // A package whose row was removed by BatchInsertPackages reads as false here.
        boolean flag = false;
        List<NewColumnFlagVO> nlist = Select(itenID, packageColumnName);
        if (nlist != null && !nlist.isEmpty()) {
            flag = nlist.get(0).isNew();
        }
        return flag;
    }

    /**
     * 更新某杂志itemID的状态
     * 
     * @param itemID
     * @param isnew
     */
    public int UpdateMagazineIDNewState(String itemID, boolean isnew) {
        // Returns the number of rows changed, which is 0 when the magazine has no row, because
        // Update never inserts.
        return Update(itemID, magazineColumnName, isnew);
    }

    /**
     * 更新某包itemID的状态
     * 
     * @param itemID
     * @param isnew
     */
    public int UpdatePackageIDNewState(String itemID, boolean isnew) {
        // Returns 0 for a package with no row; this method does not create one.
        return Update(itemID, packageColumnName, isnew);
    }

    /**
     * Errors are printed and rethrown as an unchecked exception, so the caller can tell the row was not written.
     */
    private void insert(String itemUID, String columnName, boolean isNew) {
        newColumFlag = new NewColumnFlagVO();
        newColumFlag.setItemUID(itemUID);
        newColumFlag.setColumnName(columnName);
        newColumFlag.setNew(isNew);
        Dao<NewColumnFlagVO, Integer> newColumnFlagDAO;
        try {
            newColumnFlagDAO = dbOpenHelper.getNewColumnFlagDao();
            // ORMLite's createIfNotExists first queries by the id taken from the object and
            // creates the row only when no row with that id exists.
            newColumnFlagDAO.createIfNotExists(newColumFlag);

        } catch (java.sql.SQLException e) {

            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    private int Update(String itemID, String columnName, boolean isnew) {
        int update = 0;
        try {

            Dao<NewColumnFlagVO, Integer> newColumnFlagDAO = dbOpenHelper.getNewColumnFlagDao();
            UpdateBuilder<NewColumnFlagVO, Integer> updateBuilder = newColumnFlagDAO.updateBuilder();
            // Matching on both the id and the type string keeps a magazine and a package with the
            // same id from touching each other's rows.
            updateBuilder.where().eq("itemUID", itemID).and()
                    .eq("columnName", columnName);
            // Only isNew is written, and it is written to every matching row; all other columns
            // keep their values.
            updateBuilder.updateColumnValue("isNew", isnew);
            PreparedUpdate<NewColumnFlagVO> preparedUpdate = updateBuilder.prepare();
            update = newColumnFlagDAO.update(preparedUpdate);

        }
        catch (Exception e) {
            // A failure leaves update at 0, which looks the same as "no matching row".
            e.printStackTrace();
        }

        return update;
    }

    private List<NewColumnFlagVO> Select(String itemID, String columnName) {
        // Stays null when the query throws, which is why callers check for null as well as for an
        // empty list.
        List<NewColumnFlagVO> nlist = null;
        try {
            Dao<NewColumnFlagVO, Integer> newColumnFlagDAO = dbOpenHelper.getNewColumnFlagDao();
            QueryBuilder<NewColumnFlagVO, Integer> queryBuilder = newColumnFlagDAO.queryBuilder();
            queryBuilder.where().eq("itemUID", itemID).and()
                    .eq("columnName", columnName);
            PreparedQuery<NewColumnFlagVO> preparedQuery = queryBuilder.prepare();
           
            nlist = newColumnFlagDAO.query(preparedQuery);
           
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return nlist;
    }

    /**
     * 删除指定列值
     * 
     * @param itemUID
     * @param columnName
     * @return
     */
    private int Delete(String itemUID, String columnName) {
        int delete = 0;
        try {

            Dao<NewColumnFlagVO, Integer> newColumnFlagDAO = dbOpenHelper.getNewColumnFlagDao();
            DeleteBuilder<NewColumnFlagVO, Integer> deleteBuilder = newColumnFlagDAO.deleteBuilder();
            deleteBuilder.where().eq("itemUID", itemUID).and()
                    .eq("columnName", columnName);
            PreparedDelete<NewColumnFlagVO> preparedDelete = deleteBuilder.prepare();
            // Holds the number of rows removed; it is 0 when none matched or the delete failed.
            delete = newColumnFlagDAO.delete(preparedDelete);

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return delete;
    }
}
