package com.Dordara.DBUtil.Bean;

import android.database.Cursor;

import java.io.Serializable;

/**
 * 数据库表的数据结构,User_Fav表内容(用户收藏)
 */
public class FavBean implements Serializable {

	/**
	 * isUpload: waiting for the next sync, or already sent to the server.
	 */
	public static final int Upload_State_Waitting = 0;
	public static final int Upload_State_Finish = 1;
	/**
	 * isDelete: a live favourite, or one the user removed (kept until synced).
	 */
	public static final int Delete_State_Hidden = 0;
	public static final int Delete_State_Done = 1;

	private int id;
	private int productID;// 产品ID
	private int itemId;// 收藏条目ID
	private int userId;
	private int catalogID;// 收藏夹ID
	private String createTime;
	private String favLable;// 收藏标签
	private int isUpload;
	private int isDelete;
	private String uid;
	private int type;
	private String serviceDate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getProductID() {
		return productID;
	}

	public void setProductID(int productID) {
		this.productID = productID;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getCatalogID() {
		return catalogID;
	}

	public void setCatalogID(int catalogID) {
		this.catalogID = catalogID;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getFavLable() {
		return favLable;
	}

	public void setFavLable(String favLable) {
		this.favLable = favLable;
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

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getServiceDate() {
		return serviceDate;
	}

	public void setServiceDate(String serviceDate) {
		this.serviceDate = serviceDate;
	}

	/**
	 * Fills every column of a User_Fav row.
	 */
	public void initData(Cursor cursor) {
		this.setId(getInt(cursor, "id"));
		this.setProductID(getInt(cursor, "productID"));
		this.setItemId(getInt(cursor, "itemId"));
		this.setUserId(getInt(cursor, "userId"));
		this.setCatalogID(getInt(cursor, "catalogID"));
		this.setCreateTime(getString(cursor, "createTime"));
		this.setFavLable(getString(cursor, "favLable"));
		this.setIsUpload(getInt(cursor, "isUpload"));
		this.setIsDelete(getInt(cursor, "isDelete"));
		this.setUid(getString(cursor, "uid"));
		this.setType(getInt(cursor, "type"));
		this.setServiceDate(getString(cursor, "serviceDate"));
	}

	/**
	 * Fills only itemId and favLable, the two columns of the distinct list query.
	 */
	public void initSimpleData1(Cursor cursor) {
		this.setItemId(getInt(cursor, "itemId"));
		this.setFavLable(getString(cursor, "favLable"));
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
