/*
 * Holds one download record row read from a cursor, with a getter and setter per column. initData
 * fills all eleven fields from columns named in lower camel case exactly like the fields, such as
 * downloadItemID and categoryID. The cursor must already point at the row to read.
 */
package com.Dordara.DBUtil.Bean;

import android.database.Cursor;

public class DownLoadRecordBean {

    /**
     * Named download states with the values 0 and 1. downloadStatus is a plain int, and initData
     * stores whatever the column holds without checking it against these.
     */
    public final static int DOWNLOAD_STATE_NULL = 0;
    public final static int DOWNLOAD_STATE_DONE = 1;

    private int id;
    private int downloadItemID;
    private int userID;
    private String downloadDate;
    private int downloadStatus;
    private int productID;
    /**
     * dataVersion and year are read with getString and kept as text, so any ordering on them is by
     * string, where "10" sorts before "9".
     */
    private String dataVersion;
    private String guideName;
    private String year;
    private String organization;
    private int categoryID;

	public int getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(int categoryID) {
		this.categoryID = categoryID;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDownloadItemID() {
		return downloadItemID;
	}

	public void setDownloadItemID(int downloadItemID) {
		this.downloadItemID = downloadItemID;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getDownloadDate() {
		return downloadDate;
	}

	public void setDownloadDate(String downloadDate) {
		this.downloadDate = downloadDate;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public int getProductID() {
		return productID;
	}

	public void setProductID(int productID) {
		this.productID = productID;
	}

	public String getDataVersion() {
		return dataVersion;
	}

	public void setDataVersion(String dataVersion) {
		this.dataVersion = dataVersion;
	}

	public String getGuideName() {
		return guideName;
	}

	public void setGuideName(String guideName) {
		this.guideName = guideName;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	/**
	 * Each column is looked up by name on every call, so the column order of the query does not
	 * matter, but every named column must be present in it.
	 */
	public void initData(Cursor cursor) {
		this.setId(cursor.getInt(cursor.getColumnIndex("id")));
		this.setDownloadItemID(cursor.getInt(cursor
				.getColumnIndex("downloadItemID")));
		this.setUserID(cursor.getInt(cursor.getColumnIndex("userID")));
		this.setDownloadDate(cursor.getString(cursor
				.getColumnIndex("downloadDate")));
		this.setDownloadStatus(cursor.getInt(cursor
				.getColumnIndex("downloadStatus")));
		this.setProductID(cursor.getInt(cursor.getColumnIndex("productID")));
		this.setDataVersion(cursor.getString(cursor
				.getColumnIndex("dataVersion")));
		this.setGuideName(cursor.getString(cursor.getColumnIndex("guideName")));
		this.setYear(cursor.getString(cursor.getColumnIndex("year")));
		this.setOrganization(cursor.getString(cursor.getColumnIndex("organization")));
		this.setCategoryID(cursor.getInt(cursor.getColumnIndex("categoryID")));
	}

}
