package com.Dordara.DBUtil.Bean;

import android.database.Cursor;

import java.io.Serializable;

/**
 * 数据库表的数据结构,User_FavCata表内容(收藏夹)
 */
public class FavCataBean implements Serializable {

	public static final int Upload_State_Waitting = 0;
	public static final int Upload_State_Finish = 1;
	public static final int Delete_State_Hidden = 0;
	public static final int Delete_State_Done = 1;

	private int id;
	private String uid;// 收藏夹唯一标识
	private int userID;
	private String catalogName;// 收藏夹名称
	private int productID;
	private int isUpload;
	private int isDelete;
	private String clientDate;
	private String serviceDate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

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

	public int getProductID() {
		return productID;
	}

	public void setProductID(int productID) {
		this.productID = productID;
	}

	public int getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(int isUpload) {
		this.isUpload = isUpload;
	}

	public int getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	public String getClientDate() {
		return clientDate;
	}

	public void setClientDate(String clientDate) {
		this.clientDate = clientDate;
	}

	public String getServiceDate() {
		return serviceDate;
	}

	public void setServiceDate(String serviceDate) {
		this.serviceDate = serviceDate;
	}

	/**
	 * Fills every column of a User_FavCata row.
	 */
	public void initData(Cursor cursor) {
		this.setId(getInt(cursor, "id"));
		this.setUid(getString(cursor, "uid"));
		this.setUserID(getInt(cursor, "userID"));
		this.setCatalogName(getString(cursor, "catalogName"));
		this.setProductID(getInt(cursor, "productID"));
		this.setIsUpload(getInt(cursor, "isUpload"));
		this.setIsDelete(getInt(cursor, "isDelete"));
		this.setClientDate(getString(cursor, "clientDate"));
		this.setServiceDate(getString(cursor, "serviceDate"));
	}

	/**
	 * Fills only uid and catalogName, the columns of the folder list queries.
	 */
	public void initSimpleData(Cursor cursor) {
		this.setUid(getString(cursor, "uid"));
		this.setCatalogName(getString(cursor, "catalogName"));
	}

	private static int getInt(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 || cursor.isNull(index) ? 0 : cursor.getInt(index);
	}

	private static String getString(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
	}
}
