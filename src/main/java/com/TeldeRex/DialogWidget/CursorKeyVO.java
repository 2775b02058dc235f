/*
 * Serializable pair of a column name and its index, with plain accessors and no checks on either
 * value.
 */
package com.TeldeRex.DialogWidget;

import java.io.Serializable;

/**
 * 游标中要显示的列：列名与列序号
 */
public class CursorKeyVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String columName;
	private int columnIndex;

	public String getColumName() {
		return columName;
	}

	public void setColumName(String columName) {
		this.columName = columName;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}
}
