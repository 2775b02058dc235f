/*
 * Serializable read-only bean that has only getters. Nothing in this class assigns the fields, so
 * here they keep their defaults: 0, null and false.
 */
package com.Drarorel.Package;

import java.io.Serializable;

/**
 * 文献包（专栏组）：编号、名称、封面图、简介、阅读数，以及是否有新内容
 */
public class Package implements Serializable {

	private static final long serialVersionUID = 1L;

	private int itemID;
	private String itemName;
	private String picUrl;
	private String description;
	private int readNum;
	private boolean isNew;

	public int getItemID() {
		return itemID;
	}

	public String getItemName() {
		return itemName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getDescription() {
		return description;
	}

	public int getReadNum() {
		return readNum;
	}

	public boolean isNew() {
		return isNew;
	}
}
