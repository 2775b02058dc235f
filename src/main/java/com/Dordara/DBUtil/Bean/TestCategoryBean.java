/*
 * Holds one test category row. initData copies ID, Name, ParentID, OrderNo and the blob-decoded
 * PubDate from a Cursor row, takes isExistNextLevel from its caller rather than from a column, and
 * sets showChildTag to true.
 */
package com.Dordara.DBUtil.Bean;

import android.database.Cursor;

import java.io.Serializable;

public class TestCategoryBean implements Serializable{
	
	private int ID; //唯一id	
	private String Name;	 //分类名称
	private int ParentID;	//父节点ID
	private int OrderNo; //顺序号
	private String PubDate; //发布时间
	/**
	 * Never read from the cursor; only initData's argument or the setter sets it.
	 */
	private boolean isExistNextLevel; //标记是否有二级
	private boolean showChildTag; // 标记当前对象是否有子节点	
	
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public int getParentID() {
		return ParentID;
	}
	public void setParentID(int parentID) {
		ParentID = parentID;
	}
	public int getOrderNo() {
		return OrderNo;
	}
	public void setOrderNo(int orderNo) {
		OrderNo = orderNo;
	}
	public String getPubDate() {
		return PubDate;
	}
	public void setPubDate(String pubDate) {
		PubDate = pubDate;
	}
	
	public boolean isExistNextLevel() {
		return isExistNextLevel;
	}
	public void setIsExistNextLevel(boolean isExistNextLevel) {
		this.isExistNextLevel = isExistNextLevel;
	}
	
	public boolean isShowChildTag() {
		return showChildTag;
	}
	public void setShowChildTag(boolean showChildTag) {
		this.showChildTag = showChildTag;
	}
	
	@Override
	public String toString() {
		return "TestCategoryBean{ID=" + ID + ", name='" + Name + "', parentID="
				+ ParentID + ", orderNo=" + OrderNo + ", pubDate='" + PubDate
				+ "', isExistNextLevel=" + isExistNextLevel + ", showChildTag="
				+ showChildTag + "}";
	}
	/**
	 * The cursor must sit on a row holding every named column; showChildTag is forced to true on
	 * each call, whatever value it held before.
	 */
	public void initData(Cursor cursor,boolean isExistNextLevel) {
		setID(cursor.getInt(cursor.getColumnIndex("ID")));
		setName(cursor.getString(cursor.getColumnIndex("Name")));
		setParentID(cursor.getInt(cursor.getColumnIndex("ParentID")));
		setOrderNo(cursor.getInt(cursor.getColumnIndex("OrderNo")));
		// PubDate is decoded from stored bytes with the platform default charset, so the column
		// must hold a value.
		setPubDate(new String(cursor.getBlob(cursor.getColumnIndex("PubDate")))); // 日期存储
		setIsExistNextLevel(isExistNextLevel);
		setShowChildTag(true);
	}
	
}
