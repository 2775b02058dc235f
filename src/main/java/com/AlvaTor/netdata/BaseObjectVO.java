/*
 * Serializable holder for a server reply. It carries a success flag (resultObj), an error code and
 * reason, a row count, a type name, an int value, and the payload as a raw string in obj that
 * callers parse themselves. Every field is a plain getter/setter pair with no checks.
 */
package com.AlvaTor.netdata;

import java.io.Serializable;

/**
 * 服务器返回数据的通用结构：结果标志、错误码与原因、记录数、数据(obj)
 */
public class BaseObjectVO implements Serializable {

	private String errorCode;
	private String jsonType;
	private int numRows;
	private String obj;
	private String reason;
	private boolean resultObj;
	private int data;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getJsonType() {
		return jsonType;
	}

	public void setJsonType(String jsonType) {
		this.jsonType = jsonType;
	}

	public int getNumRows() {
		return numRows;
	}

	public void setNumRows(int numRows) {
		this.numRows = numRows;
	}

	public String getObj() {
		return obj;
	}

	public void setObj(String obj) {
		this.obj = obj;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public boolean isResultObj() {
		return resultObj;
	}

	public void setResultObj(boolean resultObj) {
		this.resultObj = resultObj;
	}

	/** 服务器时间 */
	public int getData() {
		return data;
	}

	public void setData(int data) {
		this.data = data;
	}
}
