/*
 * Holds one calculator record as plain Serializable fields with getters and setters. Nothing is
 * validated or derived, so each value read back is exactly what a setter or the full constructor
 * stored.
 */
package com.Dordara.POJO;

import java.io.Serializable;
import java.util.Date;

public class CalculatorVO implements Serializable{

	/**
	 * While this number stays the same, serialized instances stay readable after field changes.
	 * Changing it makes older streams fail with InvalidClassException.
	 */
	protected static final long serialVersionUID = -6704614006928780973L;
	/**
	 * With the no-argument constructor, the int fields start at 0 and the String and Date fields
	 * start at null.
	 */
	private int ID;
	private String UID;
	private int calculatorTypeID;
	private String calculatorName;
	private String calculatorUrl;
	private int downloadItemID;
	private int creator;
	private Date createdate;
	private String description;
	private String tag;
	private String pinYinShort;
	private int status;
	private int ver;
	
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		// The field is assigned without this because the parameter iD differs from the field ID
		// only by case, and setUID works the same way.
		ID = iD;
	}
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public int getCalculatorTypeID() {
		return calculatorTypeID;
	}
	public void setCalculatorTypeID(int calculatorTypeID) {
		this.calculatorTypeID = calculatorTypeID;
	}
	public String getCalculatorName() {
		return calculatorName;
	}
	public void setCalculatorName(String calculatorName) {
		this.calculatorName = calculatorName;
	}
	public String getCalculatorUrl() {
		return calculatorUrl;
	}
	public void setCalculatorUrl(String calculatorUrl) {
		this.calculatorUrl = calculatorUrl;
	}
	public int getDownloadItemID() {
		return downloadItemID;
	}
	public void setDownloadItemID(int downloadItemID) {
		this.downloadItemID = downloadItemID;
	}
	public int getCreator() {
		return creator;
	}
	public void setCreator(int creator) {
		this.creator = creator;
	}
	public Date getCreatedate() {
		return createdate;
	}
	public void setCreatedate(Date createdate) {
		// The Date reference is stored as given, so later changes to that Date object show through
		// getCreatedate.
		this.createdate = createdate;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getPinYinShort() {
		return pinYinShort;
	}
	public void setPinYinShort(String pinYinShort) {
		this.pinYinShort = pinYinShort;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getVer() {
		return ver;
	}
	public void setVer(int ver) {
		this.ver = ver;
	}
	public CalculatorVO() {
		super();
	}
	public CalculatorVO(int iD, String uID, int calculatorTypeID,
			String calculatorName, String calculatorUrl, int downloadItemID,
			int creator, Date createdate, String description, String tag,
			String pinYinShort, int status, int ver) {
		super();
		// Copies all thirteen arguments one-to-one into the fields, in declaration order.
		ID = iD;
		UID = uID;
		this.calculatorTypeID = calculatorTypeID;
		this.calculatorName = calculatorName;
		this.calculatorUrl = calculatorUrl;
		this.downloadItemID = downloadItemID;
		this.creator = creator;
		this.createdate = createdate;
		this.description = description;
		this.tag = tag;
		this.pinYinShort = pinYinShort;
		this.status = status;
		this.ver = ver;
	}
	
}
