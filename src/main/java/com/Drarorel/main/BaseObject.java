/*
 * Holds one server reply: a success flag, the data as JSON text, a total count, a failure reason,
 * the server date and a search correction phrase. SelfAsyncTask reads resultObj to decide between
 * the success callback and a failure toast, and reads reason to choose that toast's text.
 */
package com.Drarorel.main;

import java.io.Serializable;

/**
 * 服务器返回数据的通用结构：resultObj 是否成功，obj 数据（JSON文本），numRows 总条数，
 * reason 失败原因，datestr 服务器日期，redressWords 搜索纠错语句。
 */
public class BaseObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean resultObj;
	private String obj;
	/**
	 * This is a boxed Integer rather than an int, so it stays null when a reply carries no count
	 * and callers must check before unboxing.
	 */
	private Integer numRows;
	private String reason;
	private String datestr;
	private String redressWords;

	public boolean isResultObj() {
		return resultObj;
	}

	public void setResultObj(boolean resultObj) {
		this.resultObj = resultObj;
	}

	public String getObj() {
		return obj;
	}

	public void setObj(String obj) {
		this.obj = obj;
	}

	public Integer getNumRows() {
		return numRows;
	}

	public void setNumRows(Integer numRows) {
		this.numRows = numRows;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getDatestr() {
		return datestr;
	}

	public void setDatestr(String datestr) {
		this.datestr = datestr;
	}

	public String getRedressWords() {
		return redressWords;
	}

	public void setRedressWords(String redressWords) {
		this.redressWords = redressWords;
	}
}
