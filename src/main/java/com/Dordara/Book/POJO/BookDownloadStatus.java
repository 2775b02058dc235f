/*
 * Holder that pairs an item id with a download status byte.
 */
package com.Dordara.Book.POJO;

/**
 * 图书下载任务的状态，status 为 FileDownloader 的状态值（FileDownloadStatus）
 */
public class BookDownloadStatus {

	private String itemId;

	private byte status;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public byte getStatus() {
		return status;
	}

	/**
	 * Takes an int but keeps only its low byte, so values outside -128..127 wrap around.
	 */
	public void setStatus(int status) {
		this.status = (byte) status;
	}
}
