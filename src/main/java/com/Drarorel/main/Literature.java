/*
 * Carries one literature entry parsed from server JSON, and the same shape is reused for comment
 * entries. It is a plain bean with no logic. itemList nests further Literature objects, so replies
 * can form a tree, and attachList holds MediaAttach items. BaiduSocialShareUtil takes itemNamechn
 * as the share title when it is non-empty and falls back to itemName. It takes fullLink as the
 * link and falls back to url. LiteratureStatisticAgent keys its events by itemID.
 */
package com.Drarorel.main;

import java.io.Serializable;
import java.util.List;

/**
 * 文献（也用于评论条目）：服务器 JSON 字段名与属性同名，由 LiteratureDeserializer / Gson 解析。
 */
public class Literature implements Serializable {

	/**
	 * The fixed id keeps already serialized instances readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * LiteratureStatisticAgent.onEvent passes this id to the event DAO, and it may be null there.
	 */
	private String itemID;
	private String itemUID;
	private String itemName;
	private String itemNamechn;
	/**
	 * This is the preferred link when sharing; url is used only when this is null or empty.
	 */
	private String fullLink;
	/**
	 * Java serialization of a Literature with a non-null attachList also needs MediaAttach to be
	 * Serializable, otherwise writing the object throws NotSerializableException.
	 */
	private List<MediaAttach> attachList;
	private String author;
	private String itemGroupName;
	private String showDate;
	private String auditor;
	private String literaturereference;
	/**
	 * The primitive int fields (this one, the counters and localStatus) read as 0 whenever a value
	 * was never set.
	 */
	private int descriptionType;
	private String descriptionchn;
	private String description;
	private String abschnSource;
	private int commentNum;
	/**
	 * The list holds nested entries of the same type, so deep replies become a recursive object
	 * graph, and all of it is serialized along with the parent.
	 */
	private List<Literature> itemList;
	private String dateStr;
	private int supportNum;
	private int oppose;
	private int userCollectNum;
	private int localStatus;
	private String userInfoSource;
	private String localTime;
	/**
	 * This is the fallback share link, used only when fullLink is empty.
	 */
	private String url;

	public String getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public String getItemUID() {
		return itemUID;
	}

	public void setItemUID(String itemUID) {
		this.itemUID = itemUID;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemNamechn() {
		return itemNamechn;
	}

	public void setItemNamechn(String itemNamechn) {
		this.itemNamechn = itemNamechn;
	}

	public String getFullLink() {
		return fullLink;
	}

	public void setFullLink(String fullLink) {
		this.fullLink = fullLink;
	}

	public List<MediaAttach> getAttachList() {
		return attachList;
	}

	public void setAttachList(List<MediaAttach> attachList) {
		this.attachList = attachList;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getItemGroupName() {
		return itemGroupName;
	}

	public void setItemGroupName(String itemGroupName) {
		this.itemGroupName = itemGroupName;
	}

	public String getShowDate() {
		return showDate;
	}

	public void setShowDate(String showDate) {
		this.showDate = showDate;
	}

	public String getAuditor() {
		return auditor;
	}

	public void setAuditor(String auditor) {
		this.auditor = auditor;
	}

	public String getLiteraturereference() {
		return literaturereference;
	}

	public void setLiteraturereference(String literaturereference) {
		this.literaturereference = literaturereference;
	}

	public int getDescriptionType() {
		return descriptionType;
	}

	public void setDescriptionType(int descriptionType) {
		this.descriptionType = descriptionType;
	}

	public String getDescriptionchn() {
		return descriptionchn;
	}

	public void setDescriptionchn(String descriptionchn) {
		this.descriptionchn = descriptionchn;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAbschnSource() {
		return abschnSource;
	}

	public void setAbschnSource(String abschnSource) {
		this.abschnSource = abschnSource;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public List<Literature> getItemList() {
		return itemList;
	}

	public void setItemList(List<Literature> itemList) {
		this.itemList = itemList;
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public int getSupportNum() {
		return supportNum;
	}

	public void setSupportNum(int supportNum) {
		this.supportNum = supportNum;
	}

	public int getOppose() {
		return oppose;
	}

	public void setOppose(int oppose) {
		this.oppose = oppose;
	}

	public int getUserCollectNum() {
		return userCollectNum;
	}

	public void setUserCollectNum(int userCollectNum) {
		this.userCollectNum = userCollectNum;
	}

	public int getLocalStatus() {
		return localStatus;
	}

	public void setLocalStatus(int localStatus) {
		this.localStatus = localStatus;
	}

	public String getUserInfoSource() {
		return userInfoSource;
	}

	public void setUserInfoSource(String userInfoSource) {
		this.userInfoSource = userInfoSource;
	}

	public String getLocalTime() {
		return localTime;
	}

	public void setLocalTime(String localTime) {
		this.localTime = localTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
