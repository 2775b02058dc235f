/*
 * Holds one directory entry with a parent ID, level, order, content URL, favorite state and
 * expanded flag, all behind getters and setters. Equality and hashing use only ID, so two entries
 * count as the same whenever their IDs match, whatever their other fields hold.
 */
package com.Dordara.POJO;

import android.text.TextUtils;

import com.Dordara.DownLoad.StringUtil;

import java.io.Serializable;

public class GuideDirVO implements Serializable {
	protected static final long serialVersionUID = -3917313240201694878L;
	/**
	 * isFavorite starts at 0, the value of FavType_Null, until setIsFavorite is called.
	 */
	public final static int FavType_Null = 0;
	public final static int FavType_Indirect = 1;
	public final static int FavType_Direct = 2;
	
	/**
	 * These two are plain static ints, not final, so an assignment anywhere changes the value for
	 * every user of the class.
	 */
	public static int HasChildNode = 0;

	public static int NOChildNode = 1;
	
	private Integer ID;

	private String dirName;

	private String contentUrl;

	private Integer dirOrder;

	private Integer dirLevel;

	private String dirType;

	private Integer status;

	private Integer isLink;

	private Integer productId;
	
	private int isFavorite;// 是否被收藏，收藏状态
	
	/**
	 * An entry that never gets setParentID reports -1 rather than 0.
	 */
	private int parentID = -1;//父节点ID
	
	private boolean expanded;//树表,是否展开;true展开,false不展开(默认),

	private Integer guideID;

	
	public GuideDirVO() {
	}

	public GuideDirVO(Integer ID) {
		this.ID = ID;
	}

	public Integer getID() {
		return this.ID;
	}

	public void setID(Integer ID) {
		this.ID = ID;
	}

	public String getDirName() {
		return this.dirName;
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	public String getContentUrl() {
		return contentUrl;
	}
	
	//获取标准的地址
	public String getContentUrlByWares() {
		// Null and empty URLs come back unchanged, because TextUtils.isEmpty is true for both;
		// only a non-empty URL goes through StringUtil.replace.
		return TextUtils.isEmpty(contentUrl) ? contentUrl: StringUtil.replace("download", "wares", contentUrl);
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public Integer getDirOrder() {
		return dirOrder;
	}

	public void setDirOrder(Integer dirOrder) {
		this.dirOrder = dirOrder;
	}

	public Integer getDirLevel() {
		return dirLevel;
	}

	public void setDirLevel(Integer dirLevel) {
		this.dirLevel = dirLevel;
	}

	public String getDirType() {
		return this.dirType;
	}

	public void setDirType(String dirType) {
		this.dirType = dirType;
	}

	public Integer getStatus() {
		return this.status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getIsLink() {
		return this.isLink;
	}

	public void setIsLink(Integer isLink) {
		this.isLink = isLink;
	}
	
	public int getParentID() {
		return parentID;
	}

	public void setParentID(int parentID) {
		this.parentID = parentID;
	}
	
	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
	
	public Integer getProductId() {
		return productId;
	}

	public void setProductId(Integer productId) {
		this.productId = productId;
	}
	
	public Integer getGuideID() {
		return guideID;
	}

	public void setGuideID(Integer guideID) {
		this.guideID = guideID;
	}
	
  /**
    * @return isFavorite
    */
	public int getIsFavorite() {
		return isFavorite;
	}

   /**
     * @param isFavorite 要设置的 isFavorite
     */
	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only ID feeds the hash, so ID 5 gives 31 * 1 + 5 = 36 and a null ID gives 31. Changing
		// ID while the object is in a HashSet or is a HashMap key leaves it in the wrong bucket.
		result = prime * result + ((ID == null) ? 0 : ID.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The check uses getClass rather than instanceof, so a subclass instance never equals a
		// GuideDirVO, even with the same ID.
		if (getClass() != obj.getClass())
			return false;
		GuideDirVO other = (GuideDirVO) obj;
		// Two entries with null IDs count as equal.
		if (ID == null) {
			if (other.ID != null)
				return false;
		} else if (!ID.equals(other.ID))
			return false;
		return true;
	}
	

}
