/*
 * Holds one row of Test_Local_Items, read by exact, capitalised column names. DrugLocalBean calls
 * this initData and then reads its extra Type column the same way. A missing or NULL column leaves
 * 0 for numbers and null for text.
 */
package com.Dordara.DBUtil.Bean;

import android.database.Cursor;

import java.io.Serializable;

/**
 * 数据库表的数据结构,Test_Local_Items表内容(检验分类下的条目)
 */
public class TestLocalBean implements Serializable {
	private int ID;
	private int itemID;
	private String subTitle;
	private String title;
	private String tag;
	private String charTag;
	private int categoryID;
	private String pubDate;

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

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getCharTag() {
		return charTag;
	}

	public void setCharTag(String charTag) {
		this.charTag = charTag;
	}

	public int getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(int categoryID) {
		this.categoryID = categoryID;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	/**
	 * Fills the fields from the row; columns the query did not select keep their defaults.
	 */
	public void initData(Cursor cursor) {
		this.setID(getInt(cursor, "ID"));
		this.setItemID(getInt(cursor, "ItemID"));
		this.setSubTitle(getString(cursor, "SubTitle"));
		this.setTitle(getString(cursor, "Title"));
		this.setTag(getString(cursor, "Tag"));
		this.setCharTag(getString(cursor, "CharTag"));
		this.setCategoryID(getInt(cursor, "CategoryID"));
		this.setPubDate(getString(cursor, "PubDate"));
	}

	/**
	 * A missing column (index -1) or a NULL cell gives 0.
	 */
	private static int getInt(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 || cursor.isNull(index) ? 0 : cursor.getInt(index);
	}

	/**
	 * PubDate is stored as a blob in the bundled database, so blobs are read as text too.
	 */
	private static String getString(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		// NULL is checked before getType, so getBlob is never reached for an empty cell, where new
		// String(null) would throw a NullPointerException.
		if (index < 0 || cursor.isNull(index)) {
			return null;
		}
		if (cursor.getType(index) == Cursor.FIELD_TYPE_BLOB) {
			// new String(byte[]) decodes with the platform default charset, which is UTF-8 on
			// Android.
			return new String(cursor.getBlob(index));
		}
		// Text, integer and float cells all come back as their text form.
		return cursor.getString(index);
	}
}
