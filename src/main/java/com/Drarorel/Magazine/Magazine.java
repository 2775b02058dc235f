/*
 * Carries one journal's display data and subscription state as a serializable bean whose identity
 * is its itemID alone: equals and hashCode ignore every other field. The remaining members are
 * plain getters and setters.
 */
package com.Drarorel.Magazine;

import java.io.Serializable;

//最新刊物实体类
public class Magazine implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Key strings spelled like the itemID and subscibeTime fields; nothing in this class reads
	 * them.
	 */
	public final static String ITEMID = "itemID";
	public final static String SubscibeTime = "subscibeTime";//本地表记录；订阅时间
	 
    int itemID; 
	String itemName;                           
	String picUrl;      
	
	double impact_factor;                 //影响因子

	boolean isNew;               //是否为新刊物
	int updateNum;                  //刊物更新的消息数量  
	boolean isRecommend;          //刊物是否推荐；
	boolean isDeleteMode;

	/**
	 * Separate from the int subscibe below: setSubscibe(boolean) writes this field and
	 * setSubscibe(int) writes that one, so the argument's type decides which one changes.
	 */
	boolean isSubscibe;
	int subscibe;      //订阅状态

	long subscibeTime;  //订阅时间

	public boolean isNew() {
		return isNew;
	}
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public int getItemID() {
		return itemID;
	}
	public void setItemID(int itemID) {
		this.itemID = itemID;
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
	 
	public boolean isSubscibe() {
		return isSubscibe;
	}
	public void setSubscibe(boolean isSubscibe) {
		this.isSubscibe = isSubscibe;
	} 
	
	public int getSubscibe() {
		return subscibe;
	}
	public void setSubscibe(int subscibe) {
		this.subscibe = subscibe;
	}
	public double getImpact_factor() {
		return impact_factor;
	}
	public void setImpact_factor(double impactFactor) {
		impact_factor = impactFactor;
	}
	public boolean isDeleteMode() {
		return isDeleteMode;
	}
	public void setDeleteMode(boolean isDeleteMode) {
		this.isDeleteMode = isDeleteMode;
	}
	public int getUpdateNum() {
		return updateNum;
	}
	public void setUpdateNum(int updateNum) {
		this.updateNum = updateNum;
	}
	public boolean isRecommend() {
		return isRecommend;
	}
	public void setRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}
	public long getSubscibeTime() {
		return subscibeTime;
	}
	public void setSubscibeTime(long subscibeTime) {
		this.subscibeTime = subscibeTime;
	} 
	/**
	 * Hashes itemID alone to stay consistent with equals; for itemID 5 the result is 31 * 1 + 5 =
	 * 36.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + itemID;
		return result;
	}
	/**
	 * Same runtime class and same itemID means equal, whatever the names, flags or times, so list
	 * or set lookups such as contains and remove match on itemID.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Magazine other = (Magazine) obj;
		if (itemID != other.itemID)
			return false;
		return true;
	} 
	
	/**
	 * Sets just the id, which is enough for equals-based lookups; the other fields keep Java
	 * defaults (null, 0, 0.0, false).
	 */
	public Magazine(int itemID) {
		super();
		this.itemID = itemID;
	}
	public Magazine() {
		super();
	}
}
