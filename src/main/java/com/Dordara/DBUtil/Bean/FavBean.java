/*
 * Holds one row of the user favourites table, read from a Cursor. initData first fills the shared
 * id, uid, product and sync columns through SyncRowBean.initSyncData, then this table's own
 * columns, while initSimpleData reads only the two columns of the distinct list query. The
 * inherited getInt and getString turn a missing or NULL column into 0 or null.
 */
package com.Dordara.DBUtil.Bean;

import android.database.Cursor;

/**
 * 数据库表的数据结构,User_Fav表内容(用户收藏)
 */
public class FavBean extends SyncRowBean {

	private int itemId;// 收藏条目ID
	private int userId;
	private int catalogID;// 收藏夹ID
	private String createTime;
	private String favLable;// 收藏标签
	private int type;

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Fills every column of a User_Fav row.
	 */
	public void initData(Cursor cursor) {
		initSyncData(cursor);
		this.setItemId(getInt(cursor, "itemId"));
		this.setUserId(getInt(cursor, "userId"));
		this.setCatalogID(getInt(cursor, "catalogID"));
		this.setCreateTime(getString(cursor, "createTime"));
		this.setFavLable(getString(cursor, "favLable"));
		this.setType(getInt(cursor, "type"));
	}

	/**
	 * Fills only itemId and favLable, the two columns of the distinct list query.
	 */
	public void initSimpleData(Cursor cursor) {
		// id, uid and the sync fields keep 0 or null here, so a bean filled this way carries no
		// row identity.
		this.setItemId(getInt(cursor, "itemId"));
		this.setFavLable(getString(cursor, "favLable"));
	}
}
