/*
 * Serializable bean for one launch wallpaper as sent by the server, with localFilePath filled in
 * by the app once the image is cached. It has no logic.
 */
package com.Drarorel.wallPaper;

import java.io.Serializable;

/**
 * 启动壁纸（广告图）：图片地址、点击后的去向（itemObject：journal 期刊、literaturegroup 文献包、
 * URL 系统浏览器、URL_INNER 内置浏览器）与链接，以及下载到本地后的路径
 */
public class WallPaperVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id is an int, so it reads as 0 whenever the server omits it.
	 */
	private int id;
	private String itemName;
	private String itemObject;
	private String picUrl;
	private String fullLink;
	/**
	 * The accessors are named isNew and setNew, so bean tools see this property as "new".
	 */
	private boolean isNew;
	/** 图片缓存到本地后的路径，不来自服务器 */
	private String localFilePath;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemObject() {
		return itemObject;
	}

	public void setItemObject(String itemObject) {
		this.itemObject = itemObject;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getFullLink() {
		return fullLink;
	}

	public void setFullLink(String fullLink) {
		this.fullLink = fullLink;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}
}
