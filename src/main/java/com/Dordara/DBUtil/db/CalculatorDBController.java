/*
 * Looks up calculator entries and their categories in the database from EpocketDB and maps each
 * cursor row into a bean. It is a lazily created singleton. Each query method locks
 * EpocketDB.lockObj, takes a database handle, reads the cursor, and in finally passes the handle
 * to DBTools.closeDatabaseQuietly, so queries from different threads run one at a time. Any
 * Throwable is caught and printed, and the method then returns null, an empty or partly filled
 * list, or false. Keyword search is also offered as an RxJava Observable that wraps the paged
 * search.
 */
package com.Dordara.DBUtil.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Dordara.DBUtil.Bean.CalculatorBean;
import com.Dordara.DBUtil.Bean.CalculatorCategoryBean;
import com.Dordara.DBUtil.DBTools;
import com.obleren.epocket.app.EPocketApplicationDelegate;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class CalculatorDBController {

	private static CalculatorDBController instance;
	private EpocketDB epocketDB = null;


	/**
	 * Builds the instance on the first call, with the application delegate as context; later calls
	 * return that same object.
	 */
	public static CalculatorDBController getInstance() {
		if (instance == null) {
			instance = new CalculatorDBController(
					EPocketApplicationDelegate.getInstance());
		}
		return instance;
	}

	private CalculatorDBController(Context context) {
		epocketDB = EpocketDB.getInstance();
	}

	/**
	 * Column names of the CalculatorNew table. ID is the key matched by getCalculatorByID and by
	 * the category-relation subquery.
	 */
	public static final String Calculator_ID = "ID";
	public static final String Calculator_CategoryID="CategoryID";
	public static final String Calculator_Title="Title";
	public static final String Calculator_SubTitle="SubTitle";
	public static final String Calculator_Tag="Tag";
	public static final String Calculator_CharTag="CharTag";
	public static final String Calculator_PubDate="PubDate";
	public static final String Calculator_EntryWord="EntryWord";
	public static final String Calculator_Audit="Audit";
	public static final String Calculator_AuditDate="AuditDate";
	public static final String Calculator_AuditStatus="AuditStatus";

	public CalculatorBean getCalculatorByID(int ID) {
		synchronized (EpocketDB.lockObj) {
			CalculatorBean bean = null;
			SQLiteDatabase db = null;
			try {
				db = epocketDB.getSQLiteDatabase();
				// Selects the row whose ID equals the argument. Only the first row is mapped, and
				// when nothing matches, bean stays null.
				Cursor cursor = db.query("CalculatorNew", null, Calculator_ID + " = ?", new String[]{String.valueOf(ID)}, null, null, null);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						if (cursor.moveToFirst()) {
							bean = new CalculatorBean();
							bean.initData(cursor);
						}
					}
					cursor.close();
				}
			} catch (final Throwable e) {
				e.printStackTrace();
			} finally {
				DBTools.closeDatabaseQuietly(db);
			}
			return bean;
		}
	}
	
	public List<CalculatorBean> getCalculatorsByCategoryID(int categoryID){
		synchronized (EpocketDB.lockObj) {
			List<CalculatorBean> list = new ArrayList<CalculatorBean>();
			SQLiteDatabase db = null;
			try {
				db = epocketDB.getSQLiteDatabase();
				// The subquery collects calculate_id values linked to the category in
				// t_calculate_category_relation. Matching calculators come back with the highest
				// ReadNum first. A category with no relation rows gives an empty list.
				String sqlStr = "SELECT * FROM CalculatorNew WHERE "+Calculator_ID+" IN "
						+ "(SELECT calculate_id FROM t_calculate_category_relation WHERE category_id = ?) ORDER BY ReadNum desc";
				Cursor cursor = db.rawQuery(sqlStr, new String[]{String.valueOf(categoryID)});
						
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						if (cursor.moveToFirst()) {
							do {
								CalculatorBean bean = new CalculatorBean();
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
	
	public List<CalculatorBean> getCalculatorsBySearchKey(String orginSearchKey,int pageIndex,int pageSize) {
		synchronized (EpocketDB.lockObj) {
			List<CalculatorBean> list = new ArrayList<CalculatorBean>();
			SQLiteDatabase db = null;
			try {
				db = epocketDB.getSQLiteDatabase();
				// The raw key is escaped by DBTools.sqliteEscape and then wrapped in % wildcards.
				// That makes it a substring match against SubTitle, Tag, EntryWord or Title.
				String searchKey = DBTools.sqliteEscape(orginSearchKey);
				// group by Title folds rows that share a Title into one result row.
				String sqlStr = "select * from CalculatorNew where SubTitle like ? or Tag like ? or EntryWord like ? or Title like ? group by Title limit ? offset ?";
				String key = '%'+searchKey+'%';
				// The offset is 20 times pageIndex and does not depend on pageSize: pageIndex 2
				// skips 40 rows, then up to pageSize rows are returned.
				Cursor cursor = db.rawQuery(sqlStr, new String[]{key,key,key,key,String.valueOf(pageSize),String.valueOf(20*pageIndex)});
						
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						if (cursor.moveToFirst()) {
							do {
								CalculatorBean bean = new CalculatorBean();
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

	public Observable<List<CalculatorBean>> findCalculatorByKeyword(final String orginSearchKey, final int pageIndex, final int pageSize) {
		// Nothing runs until subscription. Each subscriber triggers a fresh query on its own
		// subscribing thread, gets one list, then onCompleted. Query failures never reach onError,
		// because getCalculatorsBySearchKey catches them and emits an empty or partial list
		// instead.
		return Observable.create(new Observable.OnSubscribe<List<CalculatorBean>>() {
			@Override
			public void call(Subscriber<? super List<CalculatorBean>> subscriber) {
				subscriber.onNext(getCalculatorsBySearchKey(orginSearchKey, pageIndex, pageSize));
				subscriber.onCompleted();
			}
		});
	}


	/**
	 * Column names of t_category. order_no sets the ascending sort of both category queries below.
	 */
	public static final String CalculatorCategory_ID = "ID";
	public static final String CalculatorCategory_Name = "Name";
	public static final String CalculatorCategory_PubDate="PubDate";
	public static final String CalculatorCategory_ParentID="ParentID";
	public static final String CalculatorCategory_OrderNo = "order_no";

	public List<CalculatorCategoryBean> getCalculatorCategorysByPid(int pid){
		synchronized (EpocketDB.lockObj) {
			List<CalculatorCategoryBean> list = new ArrayList<CalculatorCategoryBean>();
			SQLiteDatabase db = null;
			try {
				db = epocketDB.getSQLiteDatabase();
				Cursor cursor = db.query("t_category",
						null, CalculatorCategory_ParentID + " = ?", new String[] { String.valueOf(pid) }, null,
						null, CalculatorCategory_OrderNo);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							CalculatorCategoryBean bean = new CalculatorCategoryBean();
							// A row's own ID is the ParentID of its children, so it is passed to
							// isExistCalculatorCategoryNextLevel, which costs one count query per
							// row. That call enters the same lock again, which Java allows because
							// synchronized is reentrant.
							int childPid = cursor.getInt(cursor
									.getColumnIndex(CalculatorCategory_ID));
							bean.initData(cursor,isExistCalculatorCategoryNextLevel(childPid));
							list.add(bean);
						} while (cursor.moveToNext());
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

	public List<com.obleren.epocket.features.calculate.model.CalculatorCategoryBean> getAllCategories() {

		synchronized (EpocketDB.lockObj) {
			List<com.obleren.epocket.features.calculate.model.CalculatorCategoryBean> list = new ArrayList<>();
			SQLiteDatabase db = null;
			try {
				db = epocketDB.getSQLiteDatabase();
				Cursor cursor = db.query("t_category",
						null, null, null, null,null, CalculatorCategory_OrderNo);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							// Every row of t_category is returned as one flat list in order_no
							// order. Rows are mapped by the model class's fromCursor, not by the
							// DBUtil bean.
							com.obleren.epocket.features.calculate.model.CalculatorCategoryBean bean = com.obleren.epocket.features.calculate.model.CalculatorCategoryBean.fromCursor(cursor);
							list.add(bean);
						} while (cursor.moveToNext());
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
	
	public boolean isExistCalculatorCategoryNextLevel(int pid){
		synchronized (EpocketDB.lockObj) {
			boolean result = false;
			String countColumn = "childCount";
			
			SQLiteDatabase db = null;
			try {
				db = epocketDB.getSQLiteDatabase();
				// count(ID) always yields exactly one row, and the alias lets the value be read by
				// column name. A count above zero means pid has at least one child category.
				Cursor cursor = db.rawQuery("select count(ID) as "+countColumn+" from t_category where ParentID = ?", new String[] { String.valueOf(pid) });
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						if (cursor.moveToFirst()) {
							int num = cursor.getInt(cursor.getColumnIndex(countColumn));
							result = num > 0;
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
	
}
