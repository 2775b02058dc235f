/*
 * Stores search-box keywords for a history list and returns them as a prefix-filtered Cursor for
 * suggestions. isContain and insert go through the helper's ORMLite Dao, while SelectByChar
 * queries the raw SQLiteDatabase against SearchHistoryTable. insert adds a row without checking
 * for one, so isContain is the separate check for an existing key.
 */
package com.Drarorel.OrmSqlite.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.Drarorel.OrmSqlite.LiteratureDatabaseHelper;
import com.Drarorel.OrmSqlite.VO.SearchHistoryVO;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.List;

/**
 * 搜索框关键字，支持历史记录列表
 */
public class SearchHistoryDAO {

    private LiteratureDatabaseHelper dbOpenHelper;

    private SQLiteDatabase database;

    private Context mcontext;

    /**
     * There is no shared instance here, so each construction opens another helper that its own
     * close must release.
     */
    public SearchHistoryDAO(Context c) {
        mcontext = c;
        open();
    }

    /**
     * 打开数据库 因为获取Writable和Readab的数据库操作对象开销不小，所以open的时候初始化之
     * 
     * @throws SQLException
     */
    public SearchHistoryDAO open() throws SQLException {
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
     * True when at least one row holds exactly this key; a query that throws yields false.
     */
    public Boolean isContain(String searchKey) {

        boolean flag = false;
        SearchHistoryVO searchHistory = new SearchHistoryVO();

        searchHistory.setSearchKey(searchKey);
       
        Dao<SearchHistoryVO, Integer> searchHistoryDAO;
        try {
            searchHistoryDAO = dbOpenHelper.getSearchHistoryDao();
            QueryBuilder<SearchHistoryVO, Integer> queryBuilder = searchHistoryDAO.queryBuilder();
            // eq requires an exact match, unlike the prefix match in SelectByChar.
            queryBuilder.where().eq("searchKey", searchKey);
            PreparedQuery<SearchHistoryVO> preparedQuery = queryBuilder.prepare();
            List<SearchHistoryVO> flist = searchHistoryDAO.query(preparedQuery);
            if (!flist.isEmpty()) {
                return true;
            }
        } catch (java.sql.SQLException e) {

            e.printStackTrace();
            flag = false;
        }

        return flag;
    }

    public Boolean insert(String searchKey) {

        boolean flag = true;
        SearchHistoryVO searchHistory = new SearchHistoryVO();

        searchHistory.setSearchKey(searchKey);
       
        Dao<SearchHistoryVO, Integer> searchHistoryDAO;
        try {
            searchHistoryDAO = dbOpenHelper.getSearchHistoryDao();
            // create inserts even when the same key is already stored, so calling it without
            // isContain can leave duplicates.
            searchHistoryDAO.create(searchHistory);

        } catch (java.sql.SQLException e) {

            e.printStackTrace();
            flag = false;
        }

        return flag;
    }

    /**
     * Returns null when constraint is null; otherwise the caller owns the Cursor and must close
     * it.
     */
    public Cursor SelectByChar(CharSequence constraint) {
        String[] COLUMNS = new String[] { " _id", "searchKey" };
        Cursor cursor = null;
        if (constraint != null) {
            // the typed prefix is bound as an argument rather than concatenated into the SQL
            String selection = "searchKey" + "  like ?";
            // The trailing % makes this a prefix match, so typing "ab" matches "ab" and "abc". Any
            // % or _ the user types also acts as a LIKE wildcard.
            String[] selectionArgs = new String[] { constraint.toString() + "%" };
            cursor = database.query("SearchHistoryTable", COLUMNS, selection, selectionArgs, null, null, null);
        }
        return cursor;
    }

}
