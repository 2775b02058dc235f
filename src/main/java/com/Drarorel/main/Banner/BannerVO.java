/*
 * Serializable holder for one advert, whose field names match the keys of the server JSON so Gson
 * can fill them directly. The BannerService parsers create it, and callers read it through
 * getters. It also carries public string constants that this class never reads.
 */
package com.Drarorel.main.Banner;

import java.io.Serializable;

/**
* 这是一个广告的实体类，其格式与接口数据格式对应。
* 一般通过getter、setter获取数据。初始数据通过BannerService类的方法获得。
*/

public class BannerVO implements Serializable{

	/**
	 * The fixed version id lets serialized instances be read back while the class stays
	 * compatible.
	 */
	private static final long serialVersionUID = 3486959054471243700L;
	/**
	 * 广告名称。
	 */
	String itemName;
	
	/**
	 * 图片地址。
	 */
	String picUrl;
		
	/**
	 * 广告所属文献册的id。
	 */
	int itemID;
	
	/**
	 * 判断广告是否为新广告。
	 */
	boolean isNew;
	
	/**
	 * 广告所属文献册名称。
	 */
	String itemObject;	

	/**
	 * 文献册所属组名称。
	 */
	String itemGroupName;

	/**
	 * 广告图片的返回地址FullLink
	 */
	String fullLink;
	/**
	 * 广告图片位于服务器端的id。
	 */
	int adPicid;
    final public static String EMPTY = "";
    final public static String URL = "URL";
    final public static String JOURNAL = "journal";
    final public static String ArchiveListViewController = "ArchiveListViewController";
    final public static String URL_INNER = "URL_INNER";
	public String getFullLink() {
		return fullLink;
	}
	public void setFullLink(String fullLink) {
		this.fullLink = fullLink;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public int getItemID() {
		return itemID;
	}
	public void setItemID(int itemID) {
		this.itemID = itemID;
	}
	public boolean isNew() {
		return isNew;
	}
	/**
	 * The setter is named setNew, but Gson writes the isNew field directly and fills it from the
	 * JSON key isNew, not through this method.
	 */
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
	public String getItemObject() {
		return itemObject;
	}
	public void setItemObject(String itemObject) {
		this.itemObject = itemObject;
	}
	public String getItemGroupName() {
		return itemGroupName;
	}
	public void setItemGroupName(String itemGroupName) {
		this.itemGroupName = itemGroupName;
	}
	public int getAdPicid() {
		return adPicid;
	}
	public void setAdPicid(int adPicid) {
		this.adPicid = adPicid;
	}
	/**
	 * Sets only the picture address and the item id; the other fields keep their defaults of null,
	 * 0 or false.
	 */
	public BannerVO(String picUrl, int itemID) {
		super();
		this.picUrl = picUrl;
		this.itemID = itemID;
	}
	/**
	 * The no-argument constructor is the one Gson can use to create an instance before filling its
	 * fields.
	 */
	public BannerVO() {
		super();
	}
	
	
}
