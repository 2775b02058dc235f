/*
 * Stores and syncs a user's favourite catalogs in the local SQLite table User_FavCata. Every
 * database method takes the shared EpocketUserDB.lockObj monitor, gets a database from
 * EpocketUserDB, and closes it in a finally block. Any Throwable is printed and turned into a
 * fallback result: -1, false, an empty list, null or "". Local edits set isUpload to the waiting
 * state so getUploadFavCatas picks them up. Server results come back through syncFavCatas or
 * updateDataBySyncData, which set the finished state. Call exisFavCataTable, and createFavCata
 * when it returns false, before any other method.
 */
package com.Dordara.DBUtil.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Dordara.DBUtil.Bean.FavCataBean;
import com.Dordara.DBUtil.DBTools;
import com.obleren.epocket.app.EPocketApplicationDelegate;

import java.util.ArrayList;
import java.util.List;

public class FavCataDBController {
	/**
	 * Catalog name given to the row that inserDefalutGroup creates.
	 */
	public static final String FavCata_defaultName = "未分组";
	/**
	 * Fixed uid for every default group row, so lookups or updates keyed by uid alone match the
	 * default row of every user.
	 */
	public static final String FavCata_defaultUID = "10241024-1024-1024-1024-102410241024";
	private static FavCataDBController instance;
	/**
	 * Column names used both in the CREATE TABLE statement and in every query; they are non-final,
	 * so changing one at runtime changes both.
	 */
	public static String USERFAVCATA_ID              = "id";
	public static String USERFAVCATA_UID             = "uid";
	public static String USERFAVCATA_USERID          = "userID";
	public static String USERFAVCATA_CATALOGNAME     = "catalogName";
	public static String USERFAVCATA_PRODUCTID       = "productID";
	public static String USERFAVCATA_ISUPLOAD        = "isUpload";
	public static String USERFAVCATA_ISDELETE        = "isDelete";
	public static String USERFAVCATA_CLIENTDATE      = "clientDate";
	public static String USERFAVCATA_SERVICEDATE     = "serviceDate";
	private EpocketUserDB epocketUserDB;
	/**
	 * Lazily creates the single instance with the application delegate as its Context; the check
	 * is not under the database lock.
	 */
	public static FavCataDBController getInstance() {
		if (instance == null) {
			instance = new FavCataDBController(EPocketApplicationDelegate.getInstance());
		}
		return instance;
	}
	
	private FavCataDBController(Context context) {
		epocketUserDB = EpocketUserDB.getInstance(context);
	}
	
	/**
	 *  插入收藏软件目录
	 * @param data 收藏目录
	 */
	public long insertFavCata(FavCataBean data) {
		// Reentrant monitor shared with EpocketUserDB, so calls nested under it from syncFavCatas
		// or createDefaultFavCata do not block.
		synchronized (EpocketUserDB.lockObj) {
			SQLiteDatabase sdb = null;
			try {
				sdb = epocketUserDB.getSQLiteDatabase();
				ContentValues cv = new ContentValues();
				cv.put(USERFAVCATA_UID, data.getUid());
				cv.put(USERFAVCATA_USERID, data.getUserID());
				cv.put(USERFAVCATA_CATALOGNAME, data.getCatalogName());
				cv.put(USERFAVCATA_PRODUCTID, data.getProductID());
				cv.put(USERFAVCATA_ISUPLOAD, data.getIsUpload());
				cv.put(USERFAVCATA_ISDELETE, data.getIsDelete());
				cv.put(USERFAVCATA_CLIENTDATE, data.getClientDate());
				cv.put(USERFAVCATA_SERVICEDATE, data.getServiceDate());
				// Copies every field of the bean except id, including the bean's own userID;
				// returns the new row id, or -1 if SQLite rejects the insert.
				return sdb.insert("User_FavCata", null, cv);
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(sdb);
			}
			return -1;
		}
	}
	
	/**
	 *  插入收藏软件目录
	 */
	public long createinsertFavCata(int userID,String catalogName,int productID) {
		synchronized (EpocketUserDB.lockObj) {
			SQLiteDatabase sdb = null;
			try {
				sdb = epocketUserDB.getSQLiteDatabase();
				ContentValues cv = new ContentValues();
				// A fresh uid from DBTools gives each new catalog its own key; serviceDate stays
				// unset until a sync fills it.
				cv.put(USERFAVCATA_UID, DBTools.getUid());
				cv.put(USERFAVCATA_USERID, userID);
				cv.put(USERFAVCATA_CATALOGNAME, catalogName);
				cv.put(USERFAVCATA_PRODUCTID, productID);
				cv.put(USERFAVCATA_ISUPLOAD, FavCataBean.Upload_State_Waitting);
				// Delete_State_Hidden is the isDelete value that the list queries below filter on,
				// so a new catalog shows up in them at once.
				cv.put(USERFAVCATA_ISDELETE, FavCataBean.Delete_State_Hidden);
				cv.put(USERFAVCATA_CLIENTDATE, DBTools.getFormatTime());
				return sdb.insert("User_FavCata", null, cv);
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(sdb);
			}
			return -1;
		}
	}
	
	/**
	*  更新收藏信息
	* @param data 收藏目录实体类
	*/
	public long updateFavCata(FavCataBean data) {
		synchronized (EpocketUserDB.lockObj) {
			SQLiteDatabase sdb = null;
			try {
				sdb = epocketUserDB.getSQLiteDatabase();
				ContentValues cv = new ContentValues();
				// Forced to waiting, whatever the bean holds, so the change is queued for upload.
				cv.put(USERFAVCATA_ISUPLOAD, FavCataBean.Upload_State_Waitting);
				cv.put(USERFAVCATA_ISDELETE, data.getIsDelete());
				cv.put(USERFAVCATA_CLIENTDATE, data.getClientDate());
				cv.put(USERFAVCATA_SERVICEDATE, data.getServiceDate());
	        	// Matches on uid only, not userID, so rows with the same uid under other users are
	        	// updated too; returns the number of rows changed.
	        	return sdb.update("User_FavCata", cv
	        			, USERFAVCATA_UID +" = ? "
	        			, new String[]{data.getUid()});
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(sdb);
			}
			return -1;
		}
	}
	
	/**
	 *  插入默认分组
	 */
	 public long inserDefalutGroup(int userID,int productID) {
		 synchronized (EpocketUserDB.lockObj) {
			 SQLiteDatabase sdb = null;
			 try {
				 sdb = epocketUserDB.getSQLiteDatabase();
				 ContentValues cv = new ContentValues();
				 // Uses the fixed default uid instead of DBTools.getUid, so repeated calls add
				 // more rows with the same uid.
				 cv.put(USERFAVCATA_UID, FavCata_defaultUID);
				 cv.put(USERFAVCATA_USERID, userID);
				 cv.put(USERFAVCATA_CATALOGNAME, FavCata_defaultName);
				 cv.put(USERFAVCATA_PRODUCTID, productID);
				 cv.put(USERFAVCATA_ISUPLOAD, FavCataBean.Upload_State_Waitting);
				 cv.put(USERFAVCATA_ISDELETE, FavCataBean.Delete_State_Hidden);
				 cv.put(USERFAVCATA_CLIENTDATE, DBTools.getFormatTime());
				 return sdb.insert("User_FavCata", null, cv);
			 } catch (Throwable e) {
				 e.printStackTrace();
			 } finally {
				 DBTools.closeDatabaseQuietly(sdb);
			 }
			 return -1;
		 }
	 }
	
	public boolean isExistFavCataByUid(String uid,int userID) {
		boolean isExist = false;
		synchronized (EpocketUserDB.lockObj) {
			SQLiteDatabase sdb = null;
			try {
				sdb = epocketUserDB.getSQLiteDatabase();
				// SQLite names the result column after its expression text, which is why it is
				// read back as "count(1)".
				String sql = "select count(1) from "+"User_FavCata"+" where "
						+USERFAVCATA_UID + " = ? and "
						+USERFAVCATA_USERID + " = ? "
						;
				Cursor cursor = sdb.rawQuery(sql, new String[] { uid,String.valueOf(userID) });
				if (null != cursor) {
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						int count = cursor.getInt(cursor.getColumnIndex("count(1)"));
						// COUNT always returns one row, so a missing catalog gives count 0 and
						// false, the same as a query failure.
						isExist = count > 0?true:false;
					}
					cursor.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(sdb);
			}
		}
		return isExist;
	}
	
	public boolean isExistFavCataByCataName(String cataName,int userID) {
		boolean isExist = false;
		synchronized (EpocketUserDB.lockObj) {
			SQLiteDatabase sdb = null;
			try {
				sdb = epocketUserDB.getSQLiteDatabase();
				// Checks the name for this user across all products, not for one product.
				String sql = "select count(1) from "+"User_FavCata"+" where "
						+USERFAVCATA_CATALOGNAME + " = ? and "
						+USERFAVCATA_USERID + " = ? "
						;
				Cursor cursor = sdb.rawQuery(sql, new String[] { cataName,String.valueOf(userID) });
				if (null != cursor) {
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						int count = cursor.getInt(cursor.getColumnIndex("count(1)"));
						isExist = count > 0?true:false;
					}
					cursor.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(sdb);
			}
		}
		return isExist;
	}
	
	/**
	* 通过软件id查找当前用户的目录
	*/
	public List<FavCataBean> getFavCatasByProductID(int productID,int userID){
		synchronized (EpocketUserDB.lockObj) {
			List<FavCataBean> list = new ArrayList<FavCataBean>();
			SQLiteDatabase sdb = null;
			try {
				sdb = epocketUserDB.getSQLiteDatabase();
				// Returns only rows in the Delete_State_Hidden state for this user and product;
				// the list is empty when nothing matches or the query fails.
				Cursor cursor= sdb.query("User_FavCata", null, 
						USERFAVCATA_USERID + " = ? and "
						+ USERFAVCATA_PRODUCTID + " = ? and "
						+USERFAVCATA_ISDELETE +" = ?"
						, new String[] {String.valueOf(userID),String.valueOf(productID),String.valueOf(FavCataBean.Delete_State_Hidden)}, null, null, null );
				if (null != cursor) {
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						do {
							FavCataBean cata = new FavCataBean();
							cata.initData(cursor);
							list.add(cata);
						} while(cursor.moveToNext());
					}
					cursor.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(sdb);
			}
			return list;
		}
	}
	
	/**
	 *  根据同步返回的结果更新目录的上传状态，需要时替换uid
	 */
	public long updateDataBySyncData(boolean isReplace,String uid ,String newUid,int userID) {
		synchronized (EpocketUserDB.lockObj) {
			SQLiteDatabase sdb = null;
			try {
				sdb = epocketUserDB.getSQLiteDatabase();
				ContentValues cv = new ContentValues();
				// Rows updated here came back from the server, so they are marked finished and
				// drop out of getUploadFavCatas. When isReplace is set, the row is re-keyed from
				// the local uid to the server's newUid. The return value is the number of rows
				// matched by the old uid and userID.
				cv.put(USERFAVCATA_ISUPLOAD, FavCataBean.Upload_State_Finish);
				if (isReplace) {
					cv.put(USERFAVCATA_UID, newUid);
				}
				return sdb.update("User_FavCata", cv, 
						USERFAVCATA_UID + " = ? and "
						+ USERFAVCATA_USERID + " = ? "
						, new String[] {uid,String.valueOf(userID)});
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(sdb);
			}
			return -1;
		}
	}
	
	/**
	*获取需要上传的收藏目录，以用户id作为判断条件
	*无限制
	*/
	public List<FavCataBean>getUploadFavCatas(int userID){
		synchronized (EpocketUserDB.lockObj) {
			List<FavCataBean> list = new ArrayList<FavCataBean>();
			SQLiteDatabase sdb = null;
			try {
				sdb = epocketUserDB.getSQLiteDatabase();
				// Rows left in the waiting state by inserts, updateFavCata or
				// updateFavCataClienteTime; the list has no size limit.
				Cursor cursor= sdb.query("User_FavCata", null
						, USERFAVCATA_USERID + " = ? and "
								+ USERFAVCATA_ISUPLOAD + " = ? "
								, new String[] { String.valueOf(userID),String.valueOf(FavCataBean.Upload_State_Waitting) }
								, null, null, null );
				if (null != cursor) {
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						do {
							FavCataBean cata = new FavCataBean();
							cata.initData(cursor);
							list.add(cata);
						} while(cursor.moveToNext());
					}
					cursor.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(sdb);
			}
			return list;
		}
	}
	
	/**
	*获取到用户current用户所有收集目录UID，CATALOGNAME
	*/
	public List<FavCataBean> getAllSimpleCatas(int userID){
		synchronized (EpocketUserDB.lockObj) {
			List<FavCataBean> list = new ArrayList<FavCataBean>();
			SQLiteDatabase sdb = null;
			try {
				sdb = epocketUserDB.getSQLiteDatabase();
				// DISTINCT over the pair uid and catalogName folds rows that share a catalog
				// across several products into one entry, newest clientDate first.
				String sql = "select distinct "+USERFAVCATA_UID+","+USERFAVCATA_CATALOGNAME+" from "
						+"User_FavCata"+" where "
						+USERFAVCATA_USERID + " = ? and "
						+USERFAVCATA_ISDELETE + " = ? order by "
						+USERFAVCATA_CLIENTDATE + " desc "
						;
				Cursor cursor = sdb.rawQuery(sql, new String[] { String.valueOf(userID),String.valueOf(FavCataBean.Delete_State_Hidden)});
				if (null != cursor) {
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						do {
							FavCataBean cata = new FavCataBean();
							cata.initSimpleData(cursor);
							list.add(cata);
						} while(cursor.moveToNext());
					}
					cursor.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(sdb);
			}
			return list;
		}
	}
	
	/**
	*分页获取current用户的收集目录UID，CATALOGNAME
	*/
	public List<FavCataBean> getSimpleCatasByPage(int userID,int pageSize,int pageIndex){
		synchronized (EpocketUserDB.lockObj) {
			List<FavCataBean> list = new ArrayList<FavCataBean>();
			SQLiteDatabase sdb = null;
			try {
				sdb = epocketUserDB.getSQLiteDatabase();
				String sql = "select distinct "+USERFAVCATA_UID+","+USERFAVCATA_CATALOGNAME+" from "
						+"User_FavCata"+" where "
						+USERFAVCATA_USERID + " = ? and "
						+USERFAVCATA_ISDELETE + " = ? order by "
						+USERFAVCATA_CLIENTDATE + " desc "
						+"limit ? offset ? "
						;
				// pageIndex is zero-based, so for example pageSize 20 and pageIndex 2 give limit
				// 20 offset 40, the 41st to 60th rows.
				Cursor cursor = sdb.rawQuery(sql, new String[] { String.valueOf(userID),String.valueOf(FavCataBean.Delete_State_Hidden),String.valueOf(pageSize),String.valueOf(pageSize * pageIndex)});
				if (null != cursor) {
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						do {
							FavCataBean cata = new FavCataBean();
							cata.initSimpleData(cursor);
							list.add(cata);
						} while(cursor.moveToNext());
					}
					cursor.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(sdb);
			}
			return list;
		}
	}
	
	/**
	*获取到用户current用户所有收集目录UID，CATALOGNAME
	*/
	public List<FavCataBean> getSimpleAllCatas(int userID){
		synchronized (EpocketUserDB.lockObj) {
			List<FavCataBean> list = new ArrayList<FavCataBean>();
			SQLiteDatabase sdb = null;
			try {
				sdb = epocketUserDB.getSQLiteDatabase();
				// Unlike getAllSimpleCatas, this keeps rows in every isDelete state, does not fold
				// duplicates and has no set order.
				String sql = "select "+USERFAVCATA_UID+","+USERFAVCATA_CATALOGNAME+" from "
						+"User_FavCata"+" where "
						+USERFAVCATA_USERID + " = ? "
						;
				Cursor cursor = sdb.rawQuery(sql, new String[] { String.valueOf(userID)});
				if (null != cursor) {
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						do {
							FavCataBean cata = new FavCataBean();
							cata.initSimpleData(cursor);
							list.add(cata);
						} while(cursor.moveToNext());
					}
					cursor.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(sdb);
			}
			return list;
		}
	}
	
	
	/**
	 *  同步api返回的内容，更新本地cata
	 */
	public long syncFavCata(FavCataBean data,int userID) {
		synchronized (EpocketUserDB.lockObj) {
			SQLiteDatabase sdb = null;
			try {
				sdb = epocketUserDB.getSQLiteDatabase();
				ContentValues cv = new ContentValues();
				// Server data is already stored remotely, so the row is marked finished instead of
				// waiting; it matches on uid and userID together.
				cv.put(USERFAVCATA_ISUPLOAD, FavCataBean.Upload_State_Finish);
				cv.put(USERFAVCATA_ISDELETE, data.getIsDelete());
				cv.put(USERFAVCATA_CLIENTDATE, data.getClientDate());
				cv.put(USERFAVCATA_SERVICEDATE, data.getServiceDate());
	        	return sdb.update("User_FavCata", cv
	        			, USERFAVCATA_UID +" = ? and "
	        			+ USERFAVCATA_USERID +" = ? "
	        			, new String[]{data.getUid(),String.valueOf(userID)});
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(sdb);
			}
			return -1;
		}
	}
	
	/**
	*同步从api得到的json
	*/
	public void syncFavCatas(List<FavCataBean> list,int userID){
		synchronized (EpocketUserDB.lockObj) {
			// The whole batch runs under one lock, so each exists-then-write pair stays atomic.
			// Existence is checked by uid and userID, and syncFavCata updates by the same pair.
			for (FavCataBean q:list) {
				if (isExistFavCataByUid(q.getUid(),userID)) {
					syncFavCata(q,userID);
				}else {
					// Inserts the server bean as is, so the stored userID comes from the bean, not
					// from the userID argument.
					insertFavCata(q);
				}
			}
		}
	}
	

	
	/**
	* 找到最大的更新时间ServiceDate
	*/
	public String findFavCataMaxTime(int userID){
		synchronized (EpocketUserDB.lockObj) {
			String maxTime = "";
			SQLiteDatabase sdb = null;
			try {
				sdb = epocketUserDB.getSQLiteDatabase();
				// serviceDate is a text column, so MAX compares strings; with no rows for the user
				// the single result row holds NULL and the method returns null, while "" comes
				// back only when the query throws.
				String sql = "select max("+USERFAVCATA_SERVICEDATE+") as "+USERFAVCATA_SERVICEDATE+" from "
						+"User_FavCata"+" where "
						+USERFAVCATA_USERID + " = ? order by "+USERFAVCATA_SERVICEDATE
						+ " desc "
						;
				Cursor cursor = sdb.rawQuery(sql, new String[] { String.valueOf(userID)});
				if (null != cursor) {
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						maxTime = cursor.getString(cursor.getColumnIndex(USERFAVCATA_SERVICEDATE));
					}
					cursor.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(sdb);
			}
			return maxTime;
		}
	}
	
	/**
	 * 通过名称获取收藏目录实体类
	 */
	public FavCataBean getFavCata(String catalogName,int productID,int userID){
		synchronized (EpocketUserDB.lockObj) {
			FavCataBean cata = null;
			SQLiteDatabase sdb = null;
			try {
				sdb = epocketUserDB.getSQLiteDatabase();
				Cursor cursor= sdb.query("User_FavCata", null, 
						USERFAVCATA_CATALOGNAME + " = ? and "
								+ USERFAVCATA_PRODUCTID +" = ? and "
								+ USERFAVCATA_USERID +" = ? "
								, new String[] { catalogName ,String.valueOf(productID),String.valueOf(userID)}, null, null, null );
				if (null != cursor) {
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						cata = new FavCataBean();
						cata.initData(cursor);
					}
					cursor.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(sdb);
			}
			return cata;
		}
	}
	
	/**
	* 新建目录并返回新目录UID
	*/
	public String createDefaultFavCata(String catalogName,int productID,int userID){
		// Stays "" when the name already exists for this user, when the insert fails, or when any
		// step throws.
		String fid = "";
		synchronized (EpocketUserDB.lockObj) {
			SQLiteDatabase sdb = null;
			try {
				sdb = epocketUserDB.getSQLiteDatabase();
				// The whole check-insert-read sequence runs under one hold of the lock, so no
				// other thread can add the same name in between.
				if (!isExistFavCataByCataName(catalogName,userID)) {
					if(createinsertFavCata(userID,catalogName, productID)>0){
						// Reads the row back by name, product and user to get the uid that
						// createinsertFavCata generated; a null result throws inside the try and
						// leaves fid empty.
						FavCataBean fcata = getFavCata(catalogName, productID,userID);
						fid = fcata.getUid();
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(sdb);
			}
		}
		return fid;
	}
	
	/**
	*更新目录的用户修改时间
	*/
	public long updateFavCataClienteTime(String uid) {
		synchronized (EpocketUserDB.lockObj) {
			SQLiteDatabase sdb = null;
			try {
				sdb = epocketUserDB.getSQLiteDatabase();
				ContentValues cv = new ContentValues();
				// Touching a catalog both refreshes clientDate, which sets its place in the
				// newest-first lists, and queues it for upload; this matches on uid only.
				cv.put(USERFAVCATA_ISUPLOAD, FavCataBean.Upload_State_Waitting);
				cv.put(USERFAVCATA_CLIENTDATE, DBTools.getFormatTime());
	        	return sdb.update("User_FavCata", cv
	        			, USERFAVCATA_UID +" = ? "
	        			, new String[]{uid});
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(sdb);
			}
			return -1;
		}
	}
	
	/**
	*登录时将目录绑定到当前用户上
	*/
	public long bindFavCataData2CurUser(int userID){
		synchronized (EpocketUserDB.lockObj) {
			SQLiteDatabase sdb = null;
			try {
				sdb = epocketUserDB.getSQLiteDatabase();
				ContentValues cv = new ContentValues();
				// Moves every row whose userID is 0 to the given user; the return value is how
				// many rows moved.
				cv.put(USERFAVCATA_USERID, userID);
	        	return sdb.update("User_FavCata", cv
	        			, USERFAVCATA_USERID +" = ? "
	        			, new String[]{String.valueOf(0)});
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(sdb);
			}
			return -1;
		}
	}
	
	/** 判断表是否存在 true:存在 false:不存在 */
	public boolean exisFavCataTable() {
		synchronized (EpocketUserDB.lockObj) {
			boolean exists = false;
			SQLiteDatabase sdb = null;
			try {
				sdb = epocketUserDB.getSQLiteDatabase();
				// The table name is passed as a bound argument; an empty result or null cursor
				// returns false.
				String sql = "SELECT name FROM sqlite_master where type='table' and name=?";
				Cursor cu = sdb.rawQuery(sql,
						new String[] { "User_FavCata" });
				if (null == cu) {
					return exists;
				}
				if (cu.getCount() <= 0 || !cu.moveToFirst()) {
					cu.close();
					return exists;
				}
				int count = cu.getInt(cu.getColumnIndex("name"));
				cu.close();
				exists = count < 0 ? false : true;
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(sdb);
			}
			return exists;
		}
	}
	
	/**
	 * 建立收藏目录表
	 */
	public void createFavCata() {
		synchronized (EpocketUserDB.lockObj) {
			SQLiteDatabase sdb = null;
			try {
				sdb = epocketUserDB.getSQLiteDatabase();
				StringBuilder sql = new StringBuilder();
				sql.append("CREATE TABLE ");
				sql.append("User_FavCata");
				sql.append(" (");
				
				sql.append(USERFAVCATA_ID + " integer PRIMARY KEY,");
				sql.append(USERFAVCATA_UID + " text,");
				sql.append(USERFAVCATA_USERID + " integer,");
				sql.append(USERFAVCATA_CATALOGNAME + " text,");
				sql.append(USERFAVCATA_PRODUCTID + " integer,");
				sql.append(USERFAVCATA_ISUPLOAD + " integer,");
				sql.append(USERFAVCATA_ISDELETE + " integer,");
				sql.append(USERFAVCATA_CLIENTDATE + " text,");
				sql.append(USERFAVCATA_SERVICEDATE + " text");
				
				sql.append(");");  
				// Plain CREATE TABLE with no IF NOT EXISTS, so a second call throws and the error
				// is only printed.
				sdb.execSQL(sql.toString());
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(sdb);
			}
		}
	}
}
