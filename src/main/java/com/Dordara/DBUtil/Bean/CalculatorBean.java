/*
 * Holds one row of calculator data read from an Android Cursor, with a getter and setter per
 * column. Callers put a cursor on a row and then call one of two fill methods. initData fills all
 * eleven fields. initSimpleData fills only ID, Title, SubTitle, Tag, CharTag and PubDate, and
 * leaves categoryID, audit and auditStatus at 0 and auditDate and entryWord at null.
 */
package com.Dordara.DBUtil.Bean;

import android.database.Cursor;

public class CalculatorBean
{

    /**
     * Each field takes its value from the cursor column of the same name with a leading capital,
     * such as title from Title. The int fields are read with getInt and the others with getString,
     * except pubDate.
     */
    private int ID;
    private int categoryID;
    private String title;
    private String subTitle;
    private String tag;
    private String charTag;
    private int audit;
    private String auditDate;
    private int auditStatus;
    private String pubDate;
    private String entryWord;
    public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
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
	public int getAudit() {
		return audit;
	}
	public void setAudit(int audit) {
		this.audit = audit;
	}
	public String getAuditDate() {
		return auditDate;
	}
	public void setAuditDate(String auditDate) {
		this.auditDate = auditDate;
	}
	public int getAuditStatus() {
		return auditStatus;
	}
	public void setAuditStatus(int auditStatus) {
		this.auditStatus = auditStatus;
	}
	public String getPubDate() {
        return pubDate;
    }
    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }
    public String getEntryWord() {
        return entryWord;
    }
    public void setEntryWord(String entryWord) {
        this.entryWord = entryWord;
    }

	@Override
	public String toString() {
		return "CalculatorBean{" +
				"ID=" + ID +
				", categoryID=" + categoryID +
				", title='" + title + '\'' +
				", subTitle='" + subTitle + '\'' +
				", tag='" + tag + '\'' +
				", charTag='" + charTag + '\'' +
				", audit=" + audit +
				", auditDate='" + auditDate + '\'' +
				", auditStatus=" + auditStatus +
				", pubDate='" + pubDate + '\'' +
				", entryWord='" + entryWord + '\'' +
				'}';
	}

	/**
	 * 用游标初始化数据
	 * 
	 * @param cursor
	 */
	public void initData(Cursor cursor) {
		// Reads only the current row, so the cursor must already sit on a valid row; nothing here
		// moves or closes it.
		this.setID(cursor.getInt(cursor.getColumnIndex("ID")));
		this.setCategoryID(cursor.getInt(cursor.getColumnIndex("CategoryID")));
		this.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
		this.setSubTitle(cursor.getString(cursor.getColumnIndex("SubTitle")));
		this.setTag(cursor.getString(cursor.getColumnIndex("Tag")));
		this.setCharTag(cursor.getString(cursor.getColumnIndex("CharTag")));
		this.setAudit(cursor.getInt(cursor.getColumnIndex("Audit")));
		this.setAuditDate(cursor.getString(cursor.getColumnIndex("AuditDate")));
		this.setAuditStatus(cursor.getInt(cursor.getColumnIndex("AuditStatus")));
		// PubDate is stored as a blob, so its bytes are turned into text with the platform default
		// charset. If getBlob yields null, the String constructor throws NullPointerException and
		// the EntryWord read after it never runs.
		this.setPubDate(new String(cursor.getBlob(cursor.getColumnIndex("PubDate"))));
		this.setEntryWord(cursor.getString(cursor.getColumnIndex("EntryWord")));
	}
	

	/**
	 * Nothing is reset first, so a bean already filled by initData keeps its old categoryID,
	 * audit, auditDate, auditStatus and entryWord after this call.
	 */
	public void initSimpleData(Cursor cursor) {
		this.setID(cursor.getInt(cursor.getColumnIndex("ID")));
		this.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
		this.setSubTitle(cursor.getString(cursor.getColumnIndex("SubTitle")));
		this.setTag(cursor.getString(cursor.getColumnIndex("Tag")));
		this.setCharTag(cursor.getString(cursor.getColumnIndex("CharTag")));
		this.setPubDate(new String(cursor.getBlob(cursor.getColumnIndex("PubDate"))));
	}
}
