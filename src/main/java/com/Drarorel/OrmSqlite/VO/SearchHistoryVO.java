/*
 * Maps one row of SearchHistoryTable through ORMLite, holding a single search keyword under a
 * generated _id. The table-name constant feeds the @DatabaseTable annotation, so the two cannot
 * drift apart.
 */
package com.Drarorel.OrmSqlite.VO;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = SearchHistoryVO.SearchHistoryTable)
public class SearchHistoryVO {
	public static final String SearchHistoryTable = "SearchHistoryTable";
	public static final String SearchID = " _id";
	public static final String SearchKey = "searchKey";

	@DatabaseField(generatedId = true)
	Integer _id;

	@DatabaseField(canBeNull = true)
	String searchKey;

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public String getSearchKey() {
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

}
