/*
 * Stores per-user download records in the local_download_status table of the user database
 * obtained from EpocketUserDB. A lazily created singleton runs every operation under
 * EpocketUserDB.lockObj, takes a fresh handle per call and passes it to
 * DBTools.closeDatabaseQuietly in finally. Most updates and the existence check match rows by
 * userID, productID and downloadItemID. updateDownLoadItemId matches the row id instead, because
 * it rewrites the item id. Writes return the SQLite row id or affected-row count, or -1 when a
 * Throwable was caught. addField extends the table with the guide and category columns that the
 * insert and full update write.
 */
package com.Dordara.DBUtil.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Dordara.DBUtil.Bean.DownLoadRecordBean;
import com.Dordara.DBUtil.DBTools;
import com.Dordara.util.TimeUtil;
import com.obleren.epocket.app.EPocketApplicationDelegate;

import java.util.ArrayList;
import java.util.List;

public class DownLoadRecordDBController {

	private static DownLoadRecordDBController instance;

	/**
	 * Set once in the constructor; every method reads its database handle through this provider.
	 */
	private EpocketUserDB epocketUserDB = null;

	/**
	 * Column names of local_download_status. userID, productID and downloadItemID together form
	 * the match key for most updates and for isExistRecord.
	 */
	public static final String DOWNLOADRECORD_ID = "id";
	public static final String DOWNLOADRECORD_USERID = "userID";
	public static final String DOWNLOADRECORD_PRODUCTID = "productID";
	public static final String DOWNLOADRECORD_ITEMID = "downloadItemID";
	public static final String DOWNLOADRECORD_STATUS = "downloadStatus";
	public static final String DOWNLOADRECORD_DATE = "downloadDate";
	public static final String DOWNLOADRECORD_VERSION = "dataVersion";
	public static final String DOWNLOADRECORD_CATEGORYID = "categoryID";
	//指南字段
	public static final String DOWNLOADRECORD_GUIDE_NAME = "guideName";
	public static final String DOWNLOADRECORD_YEAR = "year";
	public static final String DOWNLOADRECORD_ORGANIZATION = "organization";

	/**下载标记常量*/
	//初始状态
	public static final int DOWNLOAD_STATE_NULL = 0;

	//已经下载完成
	public static final int DOWNLOAD_STATE_DONE = 1;

	public static DownLoadRecordDBController getInstance() {
		if (instance == null) {
			instance = new DownLoadRecordDBController(
					EPocketApplicationDelegate.getInstance());
		}
		return instance;
	}

	private DownLoadRecordDBController(Context context) {
		epocketUserDB = EpocketUserDB.getInstance(context);
	}

	public long insertDownLoadRecord(DownLoadRecordBean bean) {
		synchronized (EpocketUserDB.lockObj) {
			SQLiteDatabase db = null;
			try {
				db = epocketUserDB.getSQLiteDatabase();
				ContentValues values = new ContentValues();
				values.put(DOWNLOADRECORD_USERID, bean.getUserID());
				values.put(DOWNLOADRECORD_PRODUCTID, bean.getProductID());
				values.put(DOWNLOADRECORD_ITEMID, bean.getDownloadItemID());
				values.put(DOWNLOADRECORD_STATUS, bean.getDownloadStatus());
				values.put(DOWNLOADRECORD_DATE, bean.getDownloadDate());
				values.put(DOWNLOADRECORD_VERSION, bean.getDataVersion());
				values.put(DOWNLOADRECORD_GUIDE_NAME, bean.getGuideName());
				values.put(DOWNLOADRECORD_YEAR, bean.getYear());
				values.put(DOWNLOADRECORD_ORGANIZATION, bean.getOrganization());
				values.put(DOWNLOADRECORD_CATEGORYID, bean.getCategoryID());
				// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails. The
				// id column is not written, so the database assigns it.
				return db.insert("local_download_status", null, values);
			} catch (final Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return -1;
		}
	}

	public long updateDownLoadRecord(DownLoadRecordBean bean) {
		synchronized (EpocketUserDB.lockObj) {
			SQLiteDatabase db = null;
			try {
				db = epocketUserDB.getSQLiteDatabase();
				ContentValues values = new ContentValues();
				values.put(DOWNLOADRECORD_STATUS, bean.getDownloadStatus());
				values.put(DOWNLOADRECORD_DATE, bean.getDownloadDate());
				values.put(DOWNLOADRECORD_VERSION, bean.getDataVersion());
				values.put(DOWNLOADRECORD_GUIDE_NAME, bean.getGuideName());
				values.put(DOWNLOADRECORD_YEAR, bean.getYear());
				values.put(DOWNLOADRECORD_ORGANIZATION, bean.getOrganization());
				values.put(DOWNLOADRECORD_CATEGORYID, bean.getCategoryID());

				// Overwrites status, date, version, guide fields and categoryID of the row with
				// this user, product and item. The three key columns stay unchanged. The
				// updated-row count is returned, which is 0 when no row matches.
				return db.update("local_download_status", values, DOWNLOADRECORD_USERID + " = ? and " + DOWNLOADRECORD_PRODUCTID + " = ? " +
						"and " + DOWNLOADRECORD_ITEMID + " = ? ",
						new String[] { String.valueOf(bean.getUserID()),
								String.valueOf(bean.getProductID()),
								String.valueOf(bean.getDownloadItemID()) });
			} catch (final Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return -1;
		}
	}

	// 按记录ID修改下载记录的下载ItemId
	public long updateDownLoadItemId(DownLoadRecordBean bean) {
		synchronized (EpocketUserDB.lockObj) {
			SQLiteDatabase db = null;
			try {
				db = epocketUserDB.getSQLiteDatabase();
				ContentValues values = new ContentValues();
				values.put(DOWNLOADRECORD_ITEMID, bean.getDownloadItemID());
				// The row is located by its record id rather than by downloadItemID, since
				// downloadItemID is the value being replaced.
				return db.update("local_download_status", values, DOWNLOADRECORD_USERID + " = ? and " + DOWNLOADRECORD_PRODUCTID + " = ?  and "
								+ DOWNLOADRECORD_ID + " = ? ",
						new String[] { String.valueOf(bean.getUserID()),
								String.valueOf(bean.getProductID()),
								String.valueOf(bean.getId()) });
			} catch (final Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return -1;
		}
	}

	// 仅修改更新时间
	public long updateDownLoadTime(int downLoadItemID, int productId,
			int userId) {
		synchronized (EpocketUserDB.lockObj) {
			SQLiteDatabase db = null;
			try {
				db = epocketUserDB.getSQLiteDatabase();
				ContentValues values = new ContentValues();
				values.put(DOWNLOADRECORD_DATE, TimeUtil.getFormatTime());
				// Only the date column changes, on the row with this user, product and item. A
				// missing row yields 0, not -1.
				return db
						.update("local_download_status",
								values,
								DOWNLOADRECORD_USERID + " = ? and "
										+ DOWNLOADRECORD_PRODUCTID + " = ?  and "
										+ DOWNLOADRECORD_ITEMID + " = ? ",
								new String[] { String.valueOf(userId),
										String.valueOf(productId),
										String.valueOf(downLoadItemID) });
			} catch (final Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return -1;
		}
	}

	/**
	 * 按产品删除历史下载记录
	 * @param downLoadItemID
	 * @param productId
	 * @return 删掉的对象个数
	 */
	public long deleteDownLoadRecord(int downLoadItemID, int productId) {
		synchronized (EpocketUserDB.lockObj) {
			SQLiteDatabase db = null;
			try {
				db = epocketUserDB.getSQLiteDatabase();
				// There is no userID condition, so the matching product-and-item rows of every
				// user are removed.
				return db.delete("local_download_status", DOWNLOADRECORD_PRODUCTID + " = ? and " + DOWNLOADRECORD_ITEMID + " = ? ",
						new String[] { String.valueOf(productId),
								String.valueOf(downLoadItemID) });
			} catch (final Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return -1;
		}
	}

	/**
	 * 删除指南的历史下载记录
	 * @param userId
	 * @return 删掉的对象个数
	 */
	public long deleteGuideDownLoadRecord(int userId) {
		synchronized (EpocketUserDB.lockObj) {
			SQLiteDatabase db = null;
			try {
				db = epocketUserDB.getSQLiteDatabase();
				// productID is fixed at 6 and only the user varies, so each of that user's rows
				// for this product is deleted, whatever its item.
				return db.delete("local_download_status", DOWNLOADRECORD_PRODUCTID + " = ? and " + DOWNLOADRECORD_USERID + " = ? ",
						new String[] { String.valueOf(6),
								String.valueOf(userId) });
			} catch (final Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return -1;
		}
	}

	/**
	 * @param userID
	 * @param productID
	 * @param downloadItemID
	 * @return true:存在; false:不存在
	 */
	public boolean isExistRecord(int userID, int productID, int downloadItemID) {
		synchronized (EpocketUserDB.lockObj) {
			boolean result = false;
			SQLiteDatabase db = null;
			try {
				db = epocketUserDB.getSQLiteDatabase();
				// count(1) returns exactly one row even when nothing matches. The result column is
				// literally named count(1), and the getColumnIndex lookup below relies on that
				// name.
				String sqlStr = "select count(1) from local_download_status where " + DOWNLOADRECORD_PRODUCTID + " = ? and "
						+ DOWNLOADRECORD_ITEMID + " = ? and " + DOWNLOADRECORD_USERID + " = ? ";
				Cursor cursor = db.rawQuery(
						sqlStr,
						new String[] { String.valueOf(productID),
								String.valueOf(downloadItemID),
								String.valueOf(userID) });
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						if (cursor.moveToFirst()) {
							int num = cursor.getInt(cursor
									.getColumnIndex("count(1)"));
							if (num > 0) {
								result = true;
							} else {
								result = false;
							}
						}
					}
					cursor.close();
				}
			} catch (final Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return result;
		}
	}

	// 按下载时间倒序查询用户某产品的下载记录
	public List<DownLoadRecordBean> getRecordsByProdcutID(int productID,
			int userId) {
		synchronized (EpocketUserDB.lockObj) {
			List<DownLoadRecordBean> list = new ArrayList<DownLoadRecordBean>();
			SQLiteDatabase db = null;
			try {
				db = epocketUserDB.getSQLiteDatabase();
                String sql = "select * from local_download_status where " + DOWNLOADRECORD_USERID + " = ? and "
                        + DOWNLOADRECORD_PRODUCTID + " = ? order by " + DOWNLOADRECORD_DATE + " desc";
				Cursor cursor = db.rawQuery(sql,
                        new String[] { String.valueOf(userId),
                                String.valueOf(productID) });
				// Each row is mapped by DownLoadRecordBean.initData. With no matches the returned
				// list is empty, not null.
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						if (cursor.moveToFirst()) {
							do {
								DownLoadRecordBean bean = new DownLoadRecordBean();
								bean.initData(cursor);
								list.add(bean);
							} while (cursor.moveToNext());
						}
					}
					cursor.close();
				}
			} catch (final Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return list;
		}
	}

	public String findMaxDate() {
		synchronized (EpocketUserDB.lockObj) {
			String maxDate = "";
			SQLiteDatabase db = null;
			try {
				db = epocketUserDB.getSQLiteDatabase();
				// The alias keeps the result column named downloadDate for the lookup below. On an
				// empty table max still yields one NULL row, so null is returned instead of the
				// empty-string default. For text values SQLite's max compares strings, so the
				// result is the latest date only if the stored format sorts chronologically.
				Cursor cursor = db
						.rawQuery(
								"select max("
										+ DOWNLOADRECORD_DATE
										+ ") as "
										+ DOWNLOADRECORD_DATE
										+ " from local_download_status", null);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						if (cursor.moveToFirst()) {
							maxDate = cursor.getString(cursor
									.getColumnIndex(DOWNLOADRECORD_DATE));
						}
					}
					cursor.close();
				}
			} catch (final Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return maxDate;
		}
	}

	// 为 local_download_status 表添加指南相关字段
	public boolean addField() {
		synchronized (EpocketUserDB.lockObj) {
			SQLiteDatabase db = null;
			try {
				db = epocketUserDB.getSQLiteDatabase();
				// The four ALTER statements share one transaction. If any fails, for example
				// because the column already exists, setTransactionSuccessful is skipped,
				// endTransaction in finally rolls back the earlier ones, and false is returned.
				db.beginTransaction();
				String sql1 = "ALTER TABLE `local_download_status` ADD COLUMN guideName TEXT";
				String sql2 = "ALTER TABLE `local_download_status` ADD COLUMN year TEXT";
				String sql3 = "ALTER TABLE `local_download_status` ADD COLUMN organization TEXT";
				// Existing rows get 0 for categoryID, while the three text columns start as NULL.
				String sql4 = "ALTER TABLE `local_download_status` ADD COLUMN categoryID Integer DEFAULT 0";
				db.execSQL(sql1);
				db.execSQL(sql2);
				db.execSQL(sql3);
				db.execSQL(sql4);
				db.setTransactionSuccessful();
				return true;
			} catch (final Throwable e) {
				e.printStackTrace();
				return false;
			} finally {
				// The transaction has to end before the handle is closed. The null and
				// inTransaction checks cover the cases where getSQLiteDatabase or beginTransaction
				// threw before a transaction began.
				if (db != null && db.inTransaction()) {
					db.endTransaction();
				}
				DBTools.closeDatabaseQuietly(db);
			}
		}
	}

}
