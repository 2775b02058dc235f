/*
 * Maps one row of NewColumnFlagTable through ORMLite, pairing an itemUID and a columnName with an
 * isNew flag. The string constants spell the column names for queries built from them.
 */
package com.Drarorel.OrmSqlite.VO;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "NewColumnFlagTable")
public class NewColumnFlagVO {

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
	// 定义一个内存属性为本地记录是否为最新更新的Item的属性表格中的名称为isNew
	@DatabaseField(canBeNull = true)
	boolean isNew;

	/**
	 * The annotations set no column names, so ORMLite uses the field names, and these constants
	 * must stay spelled exactly like the fields.
	 */
	public static final String ID = "id";
	public static final String ITEMUID = "itemUID";
	public static final String COLUMNNAME = "columnName";
	public static final String ISNEW = "isNew";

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
	 * isNew is a primitive, so a newly built object reads false until setNew is called.
	 */
	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

}
