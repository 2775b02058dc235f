/*
 * ORMLite entity stored in table FocusKeyTable, with a database-generated id.
 */
package com.Drarorel.OrmSqlite.VO;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 关注的关键词：id、关键词、说明内容、是否选中（编辑列表用）
 */
@DatabaseTable(tableName = "FocusKeyTable")
public class FocusKeyVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Integer so it can be null before insert; ORMLite assigns it on create.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;
	/**
	 * Both text columns accept null.
	 */
	@DatabaseField(canBeNull = true)
	private String keyWord;
	@DatabaseField(canBeNull = true)
	private String content;
	/**
	 * A plain boolean column, false unless set.
	 */
	@DatabaseField
	private boolean state;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean getState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}
}
