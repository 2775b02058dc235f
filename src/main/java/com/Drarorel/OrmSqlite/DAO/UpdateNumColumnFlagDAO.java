/*
 * Tracks, per magazine, how many updates to show as unread, storing the last update count, the
 * request time it arrived with and whether the magazine was clicked since then.
 * BatchReLoadMagazines walks a freshly loaded magazine list inside one transaction and uses
 * SelectMagazineUpdateStateById and getUpdateState to rewrite each magazine's count to the number
 * still to show. UpdateMagazineClickState marks a magazine clicked, so a later reload with the
 * same request time counts only newer updates. The row helpers InsertOrUpdate, Update, Select and
 * Delete all match on itemUID plus the fixed "magazine" type string.
 */
package com.Drarorel.OrmSqlite.DAO;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.Drarorel.Magazine.Magazine;
import com.Drarorel.OrmSqlite.LiteratureDatabaseHelper;
import com.Drarorel.OrmSqlite.VO.UpdateNumColumnFlagVO;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 有更新的杂志数
 */
public class UpdateNumColumnFlagDAO {

    private LiteratureDatabaseHelper dbOpenHelper;

    private SQLiteDatabase database;

    private Context mcontext;

    /**
     * Set by the first getInstance call; the Context passed in later calls is ignored.
     */
    private static UpdateNumColumnFlagDAO updateNumColumnFlagDao = null;

    /**
     * 资源类型，杂志
     */
    private static final String magazineColumnName = "magazine";

    public UpdateNumColumnFlagDAO(Context c) {
        mcontext = c;
        open();
    }

    public static UpdateNumColumnFlagDAO getInstance(Context c) {
        if (updateNumColumnFlagDao == null) {
            updateNumColumnFlagDao = new UpdateNumColumnFlagDAO(c);
        }
        return updateNumColumnFlagDao;
    }

    /**
     * 打开数据库 因为获取Writable和Readab的数据库操作对象开销不小，所以open的时候初始化之
     * 
     * @throws SQLException
     */
    public UpdateNumColumnFlagDAO open() throws SQLException {
        // The combined check gets a writable database both on first use and after close has shut
        // the stored one.
        if (dbOpenHelper == null) {
            dbOpenHelper = new LiteratureDatabaseHelper(mcontext);
        }
        if (database == null || !database.isOpen()) {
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
     * 批量重新加载杂志列表
     * 
     * @param listdata
     * @param systemRequestTime 当前系统请求杂志列表的时间
     * @return
     */
   
    public List<Magazine> BatchReLoadMagazines(List<Magazine> listdata, String systemRequestTime) {
        // Collects each magazine once its count is adjusted, and replaces listdata as the return
        // value only when systemRequestTime is non-null.
        List<Magazine> magazineList = new ArrayList<Magazine>();
        // With a null request time nothing is read or written, and the input list is returned
        // unchanged.
        if (systemRequestTime != null) {
            try {
                database.beginTransaction();
                int len = listdata.size();
                System.currentTimeMillis();
                Magazine magazine = null;
                for (int i = 0; i < len; i++) {
                    magazine = listdata.get(i);
                    String itemUID = String.valueOf(magazine.getItemID());
                    int updateNum = magazine.getUpdateNum();
                    // A count of 0 drops the stored row and the magazine is returned with 0, so a
                    // later nonzero count starts again with no row.
                    if (updateNum == 0) {
                        DeleteMagazineID(itemUID);
                    }
                    else {
                        // Replaces the server count with the derived one; see
                        // SelectMagazineUpdateStateById for how it is worked out.
                        updateNum = SelectMagazineUpdateStateById(itemUID, updateNum, systemRequestTime);
                        magazine.setUpdateNum(updateNum);
                    }
                    magazineList.add(magazine);
                }
                System.currentTimeMillis();
                database.setTransactionSuccessful();
            }
            catch (Exception e) {
                e.printStackTrace();
                // Keep the rows already written so they match the magazines returned.
                database.setTransactionSuccessful();
            }
            // Runs on both paths, and because the catch also marks the transaction successful,
            // work done before a failure is committed.
            database.endTransaction();
            // If an item throws partway through, the returned list holds only the magazines
            // processed before it.
            listdata = magazineList;
        }
        return listdata;
    }

    /**
     * 根据杂志id和当前更新数，查询数据表内的状态进行更新后返回实际更新数
     * 
     * @param itemId 杂志id
     * @param currentUpdateNum 当前杂志的更新数
     * @param systemRequestTime 当前系统请求时间
     * @return
     */
    public int SelectMagazineUpdateStateById(String itemId, int currentUpdateNum, String systemRequestTime) {
        // Starts at 0, which is what a magazine with no stored row reports on this call while its
        // row is inserted.
        int updateState = 0;
        List<UpdateNumColumnFlagVO> list = Select(itemId, magazineColumnName);
        if (list != null && !list.isEmpty()) {
            UpdateNumColumnFlagVO updateNumColumnFlag = list.get(0);
            String preSysTime = updateNumColumnFlag.getSystemRequestTime();
            int preUpdateNum = updateNumColumnFlag.getUpdateNum();
            boolean isClicked = updateNumColumnFlag.isClicked();
            // systemRequestTime must be non-null here, or equals throws. When the times match, the
            // stored click state is kept and the count comes from getUpdateState; when they
            // differ, the full current count is reported and the row is stored with isClicked
            // false and the new time.
            if (systemRequestTime.equals(preSysTime)) {
                updateState = getUpdateState(isClicked, preUpdateNum, currentUpdateNum);
                InsertOrUpdate(itemId, magazineColumnName, isClicked, currentUpdateNum, systemRequestTime);
            }
            else {
                updateState = currentUpdateNum;
                InsertOrUpdate(itemId, magazineColumnName, false, currentUpdateNum, systemRequestTime);
            }
        }
        else {
            InsertOrUpdate(itemId, magazineColumnName, false, currentUpdateNum, systemRequestTime);
        }
        return updateState;
    }

    /**
     * Examples: stored 3 and new 5 give 2 after a click and 5 without one; new 2 below stored 3
     * gives 0 whatever the click state; equal counts after a click give 0.
     */
    private int getUpdateState(boolean isClicked, int oldnum, int newNum) {
        int updateNum = newNum;
        if (newNum >= oldnum) {
            if (isClicked) {
                // 已被点击过，只计算新增的更新数
                updateNum = newNum - oldnum;
            }

        }
        else {
            // 新的更新数小于旧的更新数 直接更新为0
            updateNum = 0;
        }
        return updateNum;
    }

    /**
     * 删除指定杂志id
     * 
     * @param itemID
     */
    public void DeleteMagazineID(String itemID) {
        Delete(itemID, magazineColumnName);
    }

    /**
     * 杂志点击
     * 
     * @param itemID
     */
    public int UpdateMagazineClickState(String itemID) {
        // Passing 0 and null makes Update write only isClicked true, leaving the stored count and
        // time untouched. It returns 0 when the magazine has no row.
        return Update(itemID, magazineColumnName, true, 0, null);
    }

    /**
     * 如果存在直接更新否则插入新数据
     * 
     * @param itemUID
     * @param columnName
     * @param isClicked
     * @param updateNum
     * @param systemRequestTime
     */
    private void InsertOrUpdate(String itemUID, String columnName, boolean isClicked, int updateNum,
            String systemRequestTime) {
        // This object is used only on the insert branch; the update branch passes the same values
        // to Update.
        UpdateNumColumnFlagVO updateNumColumnFlag = new UpdateNumColumnFlagVO();
        updateNumColumnFlag.setItemUID(itemUID);
        updateNumColumnFlag.setColumnName(columnName);
        updateNumColumnFlag.setUpdateNum(updateNum);
        updateNumColumnFlag.setClicked(isClicked);
        updateNumColumnFlag.setSystemRequestTime(systemRequestTime);
        Dao<UpdateNumColumnFlagVO, Integer> updateNumColumnFlagDAO;
        try {
            updateNumColumnFlagDAO = dbOpenHelper.getUpdateNumColumnFlagDao();
            // The existing-row check uses itemUID and columnName, so a magazine that already has a
            // row is updated in place and no second row is created.
            List<UpdateNumColumnFlagVO> list = Select(itemUID, columnName);
            if (list != null && !list.isEmpty()) {
                Update(itemUID, columnName, isClicked, updateNum, systemRequestTime);
            }
            else {
                updateNumColumnFlagDAO.createIfNotExists(updateNumColumnFlag);
            }
        } catch (java.sql.SQLException e) {

            e.printStackTrace();
        }
    }

    /**
     * 更新杂志信息
     * 
     * @param itemID
     * @param columnName
     * @param isClicked
     * @param updateNum 为0时不更新
     * @param systemRequestTime 为null时不更新
     * @return
     */
    private int Update(String itemID, String columnName, boolean isClicked, int updateNum, String systemRequestTime) {
        int update = 0;
        try {

            Dao<UpdateNumColumnFlagVO, Integer> updateNumColumnFlagDAO = dbOpenHelper.getUpdateNumColumnFlagDao();
            UpdateBuilder<UpdateNumColumnFlagVO, Integer> updateBuilder = updateNumColumnFlagDAO.updateBuilder();
            updateBuilder.where().eq("itemUID", itemID).and()
                    .eq("columnName", columnName);
            // isClicked is always written, so every caller must pass the value it wants stored.
            updateBuilder.updateColumnValue("isClicked", isClicked);
            // 0 means "leave unchanged", so this method never stores a count of 0;
            // BatchReLoadMagazines deletes the row for 0 instead.
            if (updateNum != 0) {
                updateBuilder.updateColumnValue("updateNum", updateNum);
            }
            // A null time likewise leaves the stored time as it is.
            if (systemRequestTime != null) {
                updateBuilder.updateColumnValue("systemRequestTime",
                        systemRequestTime);
            }
            PreparedUpdate<UpdateNumColumnFlagVO> preparedUpdate = updateBuilder.prepare();
            update = updateNumColumnFlagDAO.update(preparedUpdate);

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return update;
    }

    private List<UpdateNumColumnFlagVO> Select(String itemID, String columnName) {
        // Starts as an empty list and stays empty when the query throws, so a failure looks like
        // "no row" and leads InsertOrUpdate to create one.
        List<UpdateNumColumnFlagVO> nlist = new ArrayList<UpdateNumColumnFlagVO>();
        try {
            Dao<UpdateNumColumnFlagVO, Integer> updateNumColumnFlagDAO = dbOpenHelper.getUpdateNumColumnFlagDao();
            QueryBuilder<UpdateNumColumnFlagVO, Integer> queryBuilder = updateNumColumnFlagDAO.queryBuilder();
            queryBuilder.where().eq("itemUID", itemID).and()
                    .eq("columnName", columnName);
            PreparedQuery<UpdateNumColumnFlagVO> preparedQuery = queryBuilder.prepare();
          
            nlist = updateNumColumnFlagDAO.query(preparedQuery);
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

            Dao<UpdateNumColumnFlagVO, Integer> updateNumColumnFlagDAO = dbOpenHelper.getUpdateNumColumnFlagDao();
            DeleteBuilder<UpdateNumColumnFlagVO, Integer> deleteBuilder = updateNumColumnFlagDAO.deleteBuilder();
            deleteBuilder.where().eq("itemUID", itemUID).and()
                    .eq("columnName", columnName);
            PreparedDelete<UpdateNumColumnFlagVO> preparedDelete = deleteBuilder.prepare();
            // Holds the number of rows removed, or 0 when none matched or the delete failed.
            delete = updateNumColumnFlagDAO.delete(preparedDelete);

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return delete;
    }
}
