/*
 * Records and checks a user's like or dislike of a comment item, storing one CommentVO row per
 * recorded attitude in the database opened through LiteratureDatabaseHelper. A shared instance
 * comes from getInstance, and the constructor calls open, so the helper exists before insert or
 * selectAttituded ask it for its cached ORMLite Dao. Both operations print any
 * java.sql.SQLException and report failure as a false result instead of throwing.
 */
package com.Drarorel.OrmSqlite.DAO;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.Drarorel.OrmSqlite.LiteratureDatabaseHelper;
import com.Drarorel.OrmSqlite.VO.CommentVO;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.List;

public class CommentDAO {
    /**
     * Filled by the first getInstance call and kept from then on, so the Context passed in later
     * calls is ignored.
     */
    private static CommentDAO commentDao = null;

    private LiteratureDatabaseHelper dbOpenHelper;

    private SQLiteDatabase database;

    private Context mcontext;

    public CommentDAO(Context c) {
        mcontext = c;
        open();
    }

    /**
     * Builds the instance only when none is stored; every later call returns the stored one
     * whatever Context it passes.
     */
    public static CommentDAO getInstance(Context c) {
        if (commentDao == null) {
            commentDao = new CommentDAO(c);
        }
        return commentDao;
    }

    /**
     * 打开数据库 因为获取Writable和Readab的数据库操作对象开销不小，所以open的时候初始化之
     * 
     * @throws SQLException
     */
    public CommentDAO open() throws SQLException {
        // Each check fills only what is missing, so calling open again after close reuses the
        // helper and asks it for a fresh writable database once the stored one reports it is no
        // longer open.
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

    /**
     * Closes the helper only; the database field keeps its reference until open replaces it after
     * isOpen reports false.
     */
    public void close() {
        if (dbOpenHelper != null) {
            dbOpenHelper.close();
        }
    }

    /**
     * Adds a new row on every call without looking for an earlier one; returns false only when
     * getting the Dao or creating the row throws.
     */
    public Boolean insert(String itemUID, int commentItemId, boolean attitude) {

        boolean flag = true;
        CommentVO comment = new CommentVO();

        comment.setItemUID(itemUID);
        comment.setCommentItemId(commentItemId);
        comment.setAttitude(attitude);
        Dao<CommentVO, Integer> commentDAO;
        try {
            commentDAO = dbOpenHelper.getCommentDao();
            commentDAO.create(comment);

        } catch (java.sql.SQLException e) {

            e.printStackTrace();
            flag = false;
        }

        return flag;

    }

    /**
     * 判断是否点赞/踩过
     * 
     * @param itemUID
     * @param commentItemId
     * @return
     */
    public boolean selectAttituded(String itemUID, int commentItemId) {
        try {
            Dao<CommentVO, Integer> commentDAO = dbOpenHelper.getCommentDao();
            QueryBuilder<CommentVO, Integer> queryBuilder = commentDAO.queryBuilder();
            // The column names must match CommentVO's columns. The attitude value is not part of
            // the filter, so a like and a dislike both count as already recorded.
            queryBuilder.where().eq("CommentItemId", commentItemId).and()
                    .eq("itemUID", itemUID);
            PreparedQuery<CommentVO> preparedQuery = queryBuilder.prepare();
           
            List<CommentVO> commentList = commentDAO.query(preparedQuery);
            // Any matching row gives true; no row, or a query that threw, falls through to false.
            if (commentList != null && !commentList.isEmpty()) {
                return true;
            }
        } catch (java.sql.SQLException e) {

            e.printStackTrace();
        }

        return false;
    }

}
