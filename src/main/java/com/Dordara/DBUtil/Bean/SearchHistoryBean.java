/*
 * Holds one row of search_history, read from a Cursor, plus two views of searchKey built by
 * SearchKeyword. initData reads each column by name through the private helpers, so a query that
 * selects only some columns still fills the rest with 0 or null.
 */
package com.Dordara.DBUtil.Bean;

import android.database.Cursor;

import com.obleren.epocket.features.search.model.SearchKeyword;

import java.io.Serializable;

/**
 * 数据库表的数据结构,search_history表内容(搜索历史)
 */
public class SearchHistoryBean implements Serializable {

	/**
	 * Values for isUpload and isDelete. They are the same numbers as in SyncRowBean, repeated here
	 * because this class does not extend it.
	 */
	public static final int Upload_State_Waitting = 0;
	public static final int Upload_State_Finish = 1;
	public static final int Delete_State_Hidden = 0;
	public static final int Delete_State_Done = 1;

	private int id;
	private int productId;
	private String searchKey;// 搜索词,可带"@!"分隔的标签
	private int userId;
	private String createTime;
	private int isDelete;
	private int isUpload;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getSearchKey() {
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	public int getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(int isUpload) {
		this.isUpload = isUpload;
	}

	/**
	 * The stored key split into keyword and label.
	 */
	public SearchKeyword getSearchKeyword() {
		return SearchKeyword.getSearchKeyword(searchKey);
	}

	/**
	 * The stored key as shown in the history list (label after a space).
	 */
	public String getSearchHistoryText() {
		// A null key returns null without reaching SearchKeyword, whereas getSearchKeyword above
		// passes a null key on unchanged.
		return searchKey == null ? null : SearchKeyword.getSearchKeywordText(searchKey);
	}

	public void initData(Cursor cursor) {
		this.setId(getInt(cursor, "id"));
		this.setProductId(getInt(cursor, "productId"));
		this.setSearchKey(getString(cursor, "searchKey"));
		this.setUserId(getInt(cursor, "userId"));
		this.setCreateTime(getString(cursor, "createTime"));
		this.setIsDelete(getInt(cursor, "isDelete"));
		this.setIsUpload(getInt(cursor, "isUpload"));
	}

	/**
	 * getColumnIndex gives -1 for a column the query did not select. That case and a NULL cell
	 * both yield 0, which cannot be told apart from a stored 0.
	 */
	private static int getInt(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 || cursor.isNull(index) ? 0 : cursor.getInt(index);
	}

	/**
	 * Same rule as getInt, with null as the default.
	 */
	private static String getString(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
	}
}
