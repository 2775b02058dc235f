/*
 * Opens the app's SQLite database through ORMLite, creates the five entity tables on first open
 * and hands the DAO classes one cached Dao per entity. The schema version given to the superclass
 * is the app's version code from PhoneInfoUtils, so installing a build with a higher version code
 * triggers onUpgrade on the next open, and onUpgrade empties the tables instead of migrating their
 * rows. Each DAO class builds its own helper, so the cached Daos belong to that helper.
 */
package com.Drarorel.OrmSqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.Drarorel.OrmSqlite.VO.CommentVO;
import com.Drarorel.OrmSqlite.VO.FocusKeyVO;
import com.Drarorel.OrmSqlite.VO.NewColumnFlagVO;
import com.Drarorel.OrmSqlite.VO.SearchHistoryVO;
import com.Drarorel.OrmSqlite.VO.UpdateNumColumnFlagVO;
import com.AlvaTor.PhoneInfoUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 基于ormLite数据库基类
 */
public class LiteratureDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "medicalJournals.db";

    /**
     * Each cached Dao stays null until its getter runs, then the same object is returned on every
     * later call.
     */
    private Dao<CommentVO, Integer> commentDAO;

    private Dao<SearchHistoryVO, Integer> searchHistoryDAO;

    private Dao<NewColumnFlagVO, Integer> newColumnFlagDAO;

    private Dao<UpdateNumColumnFlagVO, Integer> updateNumColumnFlagDAO;

    /**
     * getDao runs once per helper; later calls reuse the stored Dao.
     */
    public Dao<SearchHistoryVO, Integer> getSearchHistoryDao() throws SQLException {
        if (searchHistoryDAO == null) {
            searchHistoryDAO = getDao(SearchHistoryVO.class);
        }
        return searchHistoryDAO;
    }

    public Dao<CommentVO, Integer> getCommentDao() throws SQLException {
        if (commentDAO == null) {
            commentDAO = getDao(CommentVO.class);
        }
        return commentDAO;
    }

    public Dao<NewColumnFlagVO, Integer> getNewColumnFlagDao() throws SQLException {
        if (newColumnFlagDAO == null) {
            newColumnFlagDAO = getDao(NewColumnFlagVO.class);
        }
        return newColumnFlagDAO;
    }

    public Dao<UpdateNumColumnFlagVO, Integer> getUpdateNumColumnFlagDao() throws SQLException {
        if (updateNumColumnFlagDAO == null) {
            updateNumColumnFlagDAO = getDao(UpdateNumColumnFlagVO.class);
        }
        return updateNumColumnFlagDAO;
    }

    public LiteratureDatabaseHelper(Context context) {
        // Using the version code as the schema version means every app version bump counts as a
        // schema upgrade.
        super(context, DATABASE_NAME, null, PhoneInfoUtils.getInstance(context).getVersionCode());
    }

    /**
     * This is called when the database is first created. Usually you should call createTable statements here to create
     * the tables that will store your data.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        // Tables are created in this order; if one createTable throws, the error is printed and
        // the tables after it are not created.
        try {
            TableUtils.createTable(connectionSource, FocusKeyVO.class);
            TableUtils.createTable(connectionSource, CommentVO.class);
            TableUtils.createTable(connectionSource, SearchHistoryVO.class);
            TableUtils.createTable(connectionSource, NewColumnFlagVO.class);
            TableUtils.createTable(connectionSource, UpdateNumColumnFlagVO.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * This is called when your application is upgraded and it has a higher version number. This allows you to adjust
     * the various data to match the new version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            try {
                // Rows in the focus-key, comment and search-history tables are deleted; these
                // tables are cleared directly without first being created if absent.
                TableUtils.clearTable(connectionSource, FocusKeyVO.class);
                TableUtils.clearTable(connectionSource, CommentVO.class);
                TableUtils.clearTable(connectionSource, SearchHistoryVO.class);
                // Created if absent before being cleared, because clearTable on a table that does
                // not exist throws and would end the block before the remaining steps.
                TableUtils.createTableIfNotExists(connectionSource, NewColumnFlagVO.class);
                TableUtils.createTableIfNotExists(connectionSource, UpdateNumColumnFlagVO.class);
                TableUtils.clearTable(connectionSource, NewColumnFlagVO.class);
                TableUtils.clearTable(connectionSource, UpdateNumColumnFlagVO.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }

}
