/*
 * Represents one drug category row, plus values passed in by the caller and one derived from the
 * publish date. initData copies ID, Name, ParentID, OrderNo and PubDate from the cursor. It then
 * asks DBTools.isNewDrugCategory whether that date counts as new, and stores the caller's
 * next-level flag and level.
 */
package com.Dordara.DBUtil.Bean;

import android.database.Cursor;

import com.Dordara.DBUtil.DBTools;

import java.io.Serializable;
import java.text.ParseException;

/**
 * 数据库表的数据结构,Category表内容
 */

public class DrugCategoryBean implements Serializable {
	private int ID;// 次分类ID
	private String name;// 次分类名称
	private int parentID;// 主分类ID
	private int orderNo;// 此分类在其分类中的位置
	private String pubDate;// 发布时间
	/**
	 * isNew, showChildTag, isExistNextLevel and cataloglevel are not columns. They get their
	 * values from initData's arguments and the date check, or through their setters.
	 */
	private boolean isNew;
	private int showChildTag;
	private boolean isExistNextLevel;
	private int cataloglevel;
	
	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		this.ID = iD;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getParentID() {
		return parentID;
	}

	public void setParentID(int parentID) {
		this.parentID = parentID;
	}

	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}

	public int getShowChildTag() {
		return showChildTag;
	}

	public void setShowChildTag(int showChildTag) {
		this.showChildTag = showChildTag;
	}

	public boolean isExistNextLevel() {
		return isExistNextLevel;
	}
	
	public void setIsExistNextLevel(boolean isExistNextLevel) {
		this.isExistNextLevel = isExistNextLevel;
	}
	
	

	public int getCataloglevel() {
		return cataloglevel;
	}

	public void setCataloglevel(int cataloglevel) {
		this.cataloglevel = cataloglevel;
	}

	

	@Override
	public String toString() {
		return "DrugCategoryBean{" +
				"ID=" + ID +
				", name='" + name + '\'' +
				", parentID=" + parentID +
				", orderNo=" + orderNo +
				", pubDate='" + pubDate + '\'' +
				", isNew=" + isNew +
				", showChildTag=" + showChildTag +
				", isExistNextLevel=" + isExistNextLevel +
				", cataloglevel=" + cataloglevel +
				'}';
	}

	public void initData(Cursor cursor, boolean isExistNextLevel, int level) {
		// 存入成员变量
		this.setID(cursor.getInt(cursor.getColumnIndex("ID")));
		this.setName(cursor.getString(cursor.getColumnIndex("Name")));
		this.setParentID(cursor.getInt(cursor.getColumnIndex("ParentID")));
		this.setOrderNo(cursor.getInt(cursor.getColumnIndex("OrderNo")));
		this.setPubDate(new String(cursor.getBlob(cursor
				.getColumnIndex("PubDate"))));
		// The date check reads getPubDate(), so it must run after PubDate is set above. If
		// isNewDrugCategory throws ParseException, the stack trace is printed and isNew stays
		// false.
		boolean isNew = false;
		try {
			isNew = DBTools.isNewDrugCategory(this.getPubDate());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		this.setIsNew(isNew);
		// showChildTag stores the flag inverted as an int: true gives 0 and false gives 1. level
		// is stored unchanged as cataloglevel.
		this.setShowChildTag(isExistNextLevel ? 0 : 1);
		this.setIsExistNextLevel(isExistNextLevel);
		this.setCataloglevel(level);
	}
}
