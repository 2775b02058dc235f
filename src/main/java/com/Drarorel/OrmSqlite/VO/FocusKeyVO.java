package com.Drarorel.OrmSqlite.VO;

import java.io.Serializable;

/**
 * 关注的关键词：id、关键词、说明内容、是否选中（编辑列表用）
 */
public class FocusKeyVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String keyWord;
	private String content;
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

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}
}
