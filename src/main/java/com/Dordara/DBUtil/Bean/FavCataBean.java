package com.Dordara.DBUtil.Bean;

import android.database.Cursor;

/**
 * 数据库表的数据结构,User_FavCata表内容(收藏夹)
 */
public class FavCataBean extends SyncRowBean {

	private int userID;
	private String catalogName;// 收藏夹名称
	private String clientDate;

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public String getClientDate() {
		return clientDate;
	}

	public void setClientDate(String clientDate) {
		this.clientDate = clientDate;
	}

	/**
	 * Fills every column of a User_FavCata row.
	 */
	public void initData(Cursor cursor) {
		initSyncData(cursor);
		this.setUserID(getInt(cursor, "userID"));
		this.setCatalogName(getString(cursor, "catalogName"));
		this.setClientDate(getString(cursor, "clientDate"));
	}

	/**
	 * Fills only uid and catalogName, the columns of the folder list queries.
	 */
	public void initSimpleData(Cursor cursor) {
		this.setUid(getString(cursor, "uid"));
		this.setCatalogName(getString(cursor, "catalogName"));
	}
}
