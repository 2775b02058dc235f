/*
 * Maps one row of UpdateNumColumnFlagTable through ORMLite for an itemUID and columnName pair. The
 * row holds an update count, the time of the backend request kept as text, and whether the change
 * has been opened. The constants spell the column names for queries.
 */
package com.Drarorel.OrmSqlite.VO;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "UpdateNumColumnFlagTable")
public class UpdateNumColumnFlagVO {

	// DatabaseField注解是来自于ormLite类库，用于定义表的列
	// isgenerateID为true登陆数据自增
	@DatabaseField(generatedId = true)
	Integer id;
	
	// 定义一个内存属性为itemUID的属性表格中的名称为itemUID
	@DatabaseField(canBeNull = true)
	String itemUID;
	
	// 定义一个内存属性为columnName的属性表格中的名称为columnName
	@DatabaseField(canBeNull = true)
	String columnName;
	
	// 定义一个内存属性为更新量的属性表格中的名称为updateNum
	@DatabaseField(canBeNull = true)
	int updateNum;
	
	// 定义一个内存属性为向后台请求的时间属性表格中的名称为systemRequestTime
	@DatabaseField(canBeNull = true)
	String systemRequestTime;
	
	// 定义一个内存属性为本地变化是否被点开查看过的属性表格中的名称为isClicked
	@DatabaseField(canBeNull = true)
	boolean isClicked;
	
	/**
	 * No annotation gives a column name, so ORMLite takes the field names, and each constant must
	 * match its field's spelling.
	 */
	public static final String ID = "id";
	public static final String ITEMUID = "itemUID";
	public static final String COLUMNNAME = "columnName";
	public static final String UPDATENUM = "updateNum";
	public static final String SYSTEMREQUESTTIME = "systemRequestTime";
	public static final String ISCLICKED = "isClicked";

	
	public Integer getId() {
		return id;
	}


	public void setId(Integer id) {
		this.id = id;
	}


	public String getItemUID() {
		return itemUID;
	}


	public void setItemUID(String itemUID) {
		this.itemUID = itemUID;
	}


	public String getColumnName() {
		return columnName;
	}


	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}


	/**
	 * updateNum is a primitive int, so a newly built object reads 0 until it is set.
	 */
	public int getUpdateNum() {
		return updateNum;
	}


	public void setUpdateNum(int updateNum) {
		this.updateNum = updateNum;
	}


	/**
	 * The request time is kept and returned as the raw string; nothing here parses or checks it.
	 */
	public String getSystemRequestTime() {
		return systemRequestTime;
	}


	public void setSystemRequestTime(String systemRequestTime) {
		this.systemRequestTime = systemRequestTime;
	}


	/**
	 * A primitive boolean, so a newly built object reads false until setClicked(true).
	 */
	public boolean isClicked() {
		return isClicked;
	}


	public void setClicked(boolean isClicked) {
		this.isClicked = isClicked;
	}

}
