package com.Dordara.DBUtil.Bean;

import android.database.Cursor;

import java.io.Serializable;

/**
 * Columns shared by the synced user tables User_Fav (FavBean) and User_FavCata (FavCataBean):
 * row id, unique id, product, upload and delete state, server date.
 */
public abstract class SyncRowBean implements Serializable {

	/**
	 * isUpload: waiting for the next sync, or already sent to the server.
	 */
	public static final int Upload_State_Waitting = 0;
	public static final int Upload_State_Finish = 1;
	/**
	 * isDelete: a live row, or one the user removed (kept until synced).
	 */
	public static final int Delete_State_Hidden = 0;
	public static final int Delete_State_Done = 1;

	private int id;
	private String uid;
	private int productID;// 产品ID
	private int isUpload;
	private int isDelete;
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

	public String getServiceDate() {
		return serviceDate;
	}

	public void setServiceDate(String serviceDate) {
		this.serviceDate = serviceDate;
	}

	/**
	 * Fills the shared columns of a full row.
	 */
	protected void initSyncData(Cursor cursor) {
		this.setId(getInt(cursor, "id"));
		this.setUid(getString(cursor, "uid"));
		this.setProductID(getInt(cursor, "productID"));
		this.setIsUpload(getInt(cursor, "isUpload"));
		this.setIsDelete(getInt(cursor, "isDelete"));
		this.setServiceDate(getString(cursor, "serviceDate"));
	}

	protected static int getInt(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 || cursor.isNull(index) ? 0 : cursor.getInt(index);
	}

	protected static String getString(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
	}
}
