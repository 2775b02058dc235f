package com.Dordara.DBUtil.Bean;

import android.database.Cursor;

import java.io.Serializable;

/**
 * 数据库表的数据结构,Drug_Local_Items表内容(药品分类下的条目)
 */
public class DrugLocalBean implements Serializable {
	private int ID;
	private int itemID;
	private int categoryID;
	private String title;
	private String subTitle;
	private String pubDate;
	private String tag;
	private int type;
	private String charTag;

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public int getItemID() {
		return itemID;
	}

	public void setItemID(int itemID) {
		this.itemID = itemID;
	}

	public int getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(int categoryID) {
		this.categoryID = categoryID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCharTag() {
		return charTag;
	}

	public void setCharTag(String charTag) {
		this.charTag = charTag;
	}

	/**
	 * Fills the fields from the row; columns the query did not select keep their defaults.
	 */
	public void initData(Cursor cursor) {
		this.setID(getInt(cursor, "ID"));
		this.setItemID(getInt(cursor, "ItemID"));
		this.setCategoryID(getInt(cursor, "CategoryID"));
		this.setTitle(getString(cursor, "Title"));
		this.setSubTitle(getString(cursor, "SubTitle"));
		this.setPubDate(getString(cursor, "PubDate"));
		this.setTag(getString(cursor, "Tag"));
		this.setType(getInt(cursor, "Type"));
		this.setCharTag(getString(cursor, "CharTag"));
	}

	private static int getInt(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 || cursor.isNull(index) ? 0 : cursor.getInt(index);
	}

	/**
	 * PubDate is stored as a blob in the bundled database, so blobs are read as text too.
	 */
	private static String getString(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		if (index < 0 || cursor.isNull(index)) {
			return null;
		}
		if (cursor.getType(index) == Cursor.FIELD_TYPE_BLOB) {
			return new String(cursor.getBlob(index));
		}
		return cursor.getString(index);
	}
}
