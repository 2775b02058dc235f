/*
 * Reads and writes rows of the search_history table, which stores search keys per user and product
 * along with a creation time, a delete flag and an upload flag. A lazily created singleton holds
 * the EpocketUserDB helper, which is built from the application context. Each data method locks
 * EpocketUserDB.lockObj. It then gets a database from the helper, either directly or through
 * insert or update, runs one statement and closes the database in a finally block. This serializes
 * these calls with any other code that locks the same object. Failures are printed and become -1,
 * false or an empty list instead of being thrown.
 */
package com.Dordara.DBUtil.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.Dordara.DBUtil.Bean.SearchHistoryBean;
import com.Dordara.DBUtil.DBTools;
import com.obleren.epocket.app.EPocketApplicationDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * 目的：搜索历史控制器；
 */
public class SearchHistoryDBController {
	
	/**
	 * Created by the first getInstance call and reused by every later call.
	 */
	private static SearchHistoryDBController instance = null;
	
	private EpocketUserDB epocketUserDB;

	/**
	 * Column names of search_history, used in the ContentValues, selections and raw SQL below.
	 */
	public static final String SearchHistory_ID					=	"id";
	public static final String SearchHistory_PRODUCTID			=	"productId";
	public static final String SearchHistory_SearchKey			=	"searchKey";
	public static final String SearchHistory_USERID				=	"userId";
	public static final String SearchHistory_CREATETIME			=	"createTime";
	public static final String SearchHistory_ISDELETE			=	"isDelete";
	public static final String SearchHistory_ISUPLOAD			=	"isUpload";
	
	public static SearchHistoryDBController getInstance(){
		if(instance==null){
			instance=new SearchHistoryDBController(EPocketApplicationDelegate.getInstance());
		}
		return instance;
	}

	private SearchHistoryDBController(Context context)
	{
		// The helper stays for the life of the singleton; each method opens and closes its
		// database per call.
		epocketUserDB = EpocketUserDB.getInstance(context);
	}
	
	/**
	 * 插入逻辑控制的数据操作；
	 *
	 * @param searchbean
	 * @return
	 */
	public long insert(SearchHistoryBean searchbean){
		// insertBySearchKeyProductID already holds this lock when it calls in here; Java monitors
		// are reentrant, so the nested lock does not block.
		synchronized (EpocketUserDB.lockObj) {
			long value = -1;
			SQLiteDatabase db = null;
			try{
				db = epocketUserDB.getSQLiteDatabase();
				ContentValues cv = new ContentValues();
				cv.put(SearchHistory_USERID, searchbean.getUserId());
				cv.put(SearchHistory_PRODUCTID, searchbean.getProductId());
				cv.put(SearchHistory_SearchKey, searchbean.getSearchKey());
				cv.put(SearchHistory_CREATETIME, searchbean.getCreateTime());
				cv.put(SearchHistory_ISDELETE,searchbean.getIsDelete());
				cv.put(SearchHistory_ISUPLOAD, searchbean.getIsUpload());
				// SQLiteDatabase.insert returns the new row id, or -1 on failure; an exception
				// also leaves value at -1.
				value = db.insert("search_history", null, cv);
			}catch (Throwable t) {
				t.printStackTrace();
			}finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return value;
		}
	}
	
	/**
	 * 更新搜索历史的创建日期
	 * 
	 * @param searchbean
	 * @return
	 */
	public long update(SearchHistoryBean searchbean) {
		synchronized (EpocketUserDB.lockObj) {
			long value = -1;
			SQLiteDatabase db = null;
			try {
				db = epocketUserDB.getSQLiteDatabase();
				ContentValues cv = new ContentValues();
				String SearchKey = searchbean.getSearchKey();
				cv.put(SearchHistory_CREATETIME, searchbean.getCreateTime());
				// Rows match on searchKey alone, so the bean's user and product are not part of
				// the match; the result is the number of rows whose createTime changed, and 0 when
				// no row has the key.
				value = db.update("search_history", cv,
						SearchHistory_SearchKey + "=?",
						new String[] { SearchKey });
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return value;
		}
	}
	
	/**
	 * 添加一条数据的简化插入；
	 *
	 *
	 * @param searKey
	 * @param userID
	 * @param productID
	 * @return -1 失败或者值为空
	 */
	public long insertBySearchKeyProductID(String searKey, int userID, int productID){
		synchronized (EpocketUserDB.lockObj) {
			long result = -1;
			// A null or empty key skips the insert and returns -1.
			if (!TextUtils.isEmpty(searKey)) {
				SearchHistoryBean search = new SearchHistoryBean();
				// New rows start in the waiting upload state with the Delete_State_Hidden flag,
				// stamped with the current time from DBTools.getFormatTime.
				search.setIsUpload(SearchHistoryBean.Upload_State_Waitting);
				search.setIsDelete(SearchHistoryBean.Delete_State_Hidden);
				search.setSearchKey(searKey);
				search.setCreateTime(DBTools.getFormatTime());
				search.setProductId(productID);
				search.setUserId(userID);
				result = insert(search);
			}
			return result;
		}
	}
	
	
	/**
	 * 更新搜索历史的创建日期
	 * @param searKey
	 * @param userID
	 * @param productID
	 * @return -1 失败或者值为空
	 */
	public long updateBySearchKeyProductID(String searKey, int userID, int productID){
		synchronized (EpocketUserDB.lockObj) {
			long result = -1;
			if (!TextUtils.isEmpty(searKey)) {
				SearchHistoryBean search = new SearchHistoryBean();
				search.setSearchKey(searKey);
				search.setCreateTime(DBTools.getFormatTime());
				search.setProductId(productID);
				search.setUserId(userID);
				// Only the key and the new time take part in the update; productID and userID are
				// set on the bean but do not narrow which rows change.
				result = update(search);
			}
			return result;
		}
	}
	
	/**
	 * 获取某产品下当前用户的搜索历史数据，按创建时间倒序；
	 *
	 *
	 * @param productID
	 * @param userID
	 * @return
	 */
	public List<SearchHistoryBean> getSearchHistorysByProductID(int productID, int userID){
		synchronized (EpocketUserDB.lockObj) {
			List<SearchHistoryBean> result = new ArrayList<>();
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = epocketUserDB.getSQLiteDatabase();
				// Sorted by createTime descending, so the most recent searches come first.
				String sql = "SELECT * FROM "
						+ "search_history" +
						" WHERE "+SearchHistory_PRODUCTID+" = ? and "+SearchHistory_USERID+" = ? ORDER BY " + SearchHistory_CREATETIME + " desc";
				c = db.rawQuery(sql, new String[] { String.valueOf(productID), String.valueOf(userID) });
				if (c == null) {
					// Returning here still runs the finally block, which closes the database.
					return result;
				}
				if (c.getCount() > 0 && c.moveToFirst()) {
					do {
						SearchHistoryBean search = new SearchHistoryBean();
						search.initData(c);
						result.add(search);
					} while (c.moveToNext());
				}
				c.close();
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
				DBTools.closeDatabaseQuietly(db);
			}
			return result;

		}
	}

	/**
	 * 将游客生成的历史搜索关联到当前登录的用户中
	 * @param userId
	 * @return
	 */
	public long bindData2CurUser(int userId) {
		synchronized (EpocketUserDB.lockObj) {
			long result = -1;
			SQLiteDatabase db = null;
			try {
				db = epocketUserDB.getSQLiteDatabase();
				ContentValues values = new ContentValues();
				values.put(SearchHistory_USERID, userId);
				// Rows with userId 0 are the guest's searches; all of them are reassigned to
				// userId, and the number of moved rows is returned.
				int delete = db.update("search_history",
						values, SearchHistory_USERID + " = ? ", new String[]{String.valueOf(0)});
				result = delete;
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return result;
		}
	}
	
	/**
	 * 检查是否有该关键字存在；
	 *
	 *
	 * @param orginSearchKey
	 * @param productID
	 * @param userID 
	 * @return
	 */
	public boolean isExistBySearchKey(String orginSearchKey,int productID, int userID){
		synchronized (EpocketUserDB.lockObj) {
			boolean result = false;
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = epocketUserDB.getSQLiteDatabase();
				// The value compared is the raw key, bound as a parameter as it was stored.
				String searchKey = DBTools.sqliteEscape(orginSearchKey);
				String sqlStr = "select count(1) from " + "search_history"
						+ " where "+SearchHistory_USERID+" = ? and "+SearchHistory_PRODUCTID+" = ? and " + SearchHistory_SearchKey + " = "
						+ "? ";
				// The three placeholders are bound in order: userID, then productID, then the key.
				c = db.rawQuery(sqlStr, new String[] { String.valueOf(userID),String.valueOf(productID), orginSearchKey });
				if (c == null) {
					return result;
				}

				if (c.getCount() > 0 && c.moveToFirst()) {
					// The column is looked up by the literal name count(1), which matches the
					// expression in the select list; any count above zero means the key exists.
					int count = c.getInt(c.getColumnIndex("count(1)"));
					if (count > 0) {
						result = true;
					} else {
						result = false;
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
				DBTools.closeDatabaseQuietly(db);
			}
			return result;
		}
	}
	
	/**
	 * 清除某一个产品下当前用户的所有历史数据； 
	 *
	 *
	 * @param userID
	 * @param productID
	 * @return
	 */
	public long clearHistorysByProductID(int userID, int productID){
		synchronized (EpocketUserDB.lockObj) {
			long result = -1;
			SQLiteDatabase db = null;
			try {
				db = epocketUserDB.getSQLiteDatabase();
				// Rows are removed outright whatever their isDelete value, and the number removed
				// is returned.
				int delete = db.delete("search_history",
						SearchHistory_USERID + " = ? and "+SearchHistory_PRODUCTID+" = ? ", new String[]{String.valueOf(userID), String.valueOf(productID)});
				result = delete;
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return result;
		}
	}

	/**
	 * 需要上传到服务器的历史查询数据；
	 *
	 *
	 * @param userID
	 * @return
	 */
	public List<SearchHistoryBean> getUploadSearchHistorys(int userID){
		synchronized (EpocketUserDB.lockObj) {
			List<SearchHistoryBean> result = new ArrayList<>();
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = epocketUserDB.getSQLiteDatabase();
				// Selects every column of the user's rows whose isUpload equals
				// Upload_State_Waitting, with no set order; this is the same state
				// insertBySearchKeyProductID gives new rows.
				c = db.query("search_history", null,
						SearchHistory_USERID + " = ? and " + SearchHistory_ISUPLOAD + " = ? ",
						new String[]{String.valueOf(userID), String.valueOf(SearchHistoryBean.Upload_State_Waitting)}, null, null, null);
				if (c == null) {
					return result;
				}
				if (c.getCount() > 0 && c.moveToFirst()) {
					do {
						SearchHistoryBean search = new SearchHistoryBean();
						search.initData(c);
						result.add(search);
					} while (c.moveToNext());
				}
				c.close();
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return result;

		}
	}
}
