/*
 * Serializable bean for one browsed image; DownloadImgTask reads picUrl and the thumbnail path
 * from it.
 */
package com.Drarorel.ImageBrowser;

import java.io.Serializable;

/**
 * 图片浏览的一项：图片地址、名称、所属对象（例如文献，用于分享）
 */
public class ImageBrowserVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The full image URL, which is also the key for the temp file name.
	 */
	private String picUrl;
	private String itemName;
	/**
	 * Typed Serializable so the whole bean can still be serialized.
	 */
	private Serializable object;
	private String itemtype;
	/**
	 * May be null or name a missing file, and the placeholder is then shown.
	 */
	private String smailPicUrlLocalPath;
	/**
	 * Read through isNew and set through setNew.
	 */
	private boolean isNew;

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public Serializable getObject() {
		return object;
	}

	public void setObject(Serializable object) {
		this.object = object;
	}

	public String getItemtype() {
		return itemtype;
	}

	public void setItemtype(String itemtype) {
		this.itemtype = itemtype;
	}

	/** 缩略图在本地的路径（列表中已下载的小图），大图下载前先显示它 */
	public String getSmailPicUrlLocalPath() {
		return smailPicUrlLocalPath;
	}

	public void setSmailPicUrlLocalPath(String smailPicUrlLocalPath) {
		this.smailPicUrlLocalPath = smailPicUrlLocalPath;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
}
