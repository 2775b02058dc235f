/*
 * Serializable value object for one column item, holding ids, display text, download state and
 * favourite data through plain getters and setters. Identity rests only on ItemID and
 * downloadItemID, so equals-based lookups such as contains or indexOf ignore titles and every
 * other field.
 */
package com.Dordara.ProductColumn;

import com.Dordara.DBUtil.Bean.FavCataBean;

import java.io.Serializable;
import java.util.Date;

public class ProductColumnVO implements Serializable
{

	/**
	 * Fixed stream id; serialized items read back only into a class declaring the same value.
	 */
	protected static final long serialVersionUID = -7899838692712720551L;
	private String itemType;
	private int ItemID;
	private int productId;
	private int catalogID;
	private int downloadItemID;
	private String title;
	private String subTitle;
	private String tag;
	private String charTag;
	private int Ver;
	private int downloadStatus;
	private Date downloadTime;
	/**
	 * Typed as Object; serializing the item throws NotSerializableException if this holds an
	 * object that is not serializable.
	 */
	private Object clazz;
	private String pubDate;
	private String pubVersion;
	private String size;
	private boolean isNeed;
	private boolean isCommend;
	private boolean isWonderful;
	private boolean isNew;
	private String description;
	private String favUid;
	private int favcataCount;
	private int type;
	/**
	 * Serialization also writes this bean, so FavCataBean must be serializable whenever the field
	 * is set.
	 */
	private FavCataBean catalogVO;
	private String source;
	public String getItemType()
	{
		return itemType;
	}
	
	public void setItemType(String itemType)
	{
		this.itemType = itemType;
	}
	
	public int getItemID()
	{
		return ItemID;
	}
	
	public void setItemID(int itemID)
	{
		ItemID = itemID;
	}
	
	public int getProductId()
	{
		return productId;
	}
	
	public void setProductId(int productId)
	{
		this.productId = productId;
	}
	
	public int getCatalogID()
	{
		return catalogID;
	}
	
	public void setCatalogID(int catalogID)
	{
		this.catalogID = catalogID;
	}
	
	public int getDownloadItemID()
	{
		return downloadItemID;
	}

	public void setDownloadItemID(int downloadItemID)
	{
		this.downloadItemID = downloadItemID;
	}

	public String getTitle()
	{
		return title;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public String getSubTitle()
	{
		return subTitle;
	}
	
	public void setSubTitle(String subTitle)
	{
		this.subTitle = subTitle;
	}
	
	public String getTag()
	{
		return tag;
	}
	
	public void setTag(String tag)
	{
		this.tag = tag;
	}
	
	public String getCharTag()
	{
		return charTag;
	}
	
	public void setCharTag(String charTag)
	{
		this.charTag = charTag;
	}
	
	public int getVer()
	{
		return Ver;
	}
	
	public void setVer(int ver)
	{
		Ver = ver;
	}
	
	public int getDownloadStatus()
	{
		return downloadStatus;
	}
	
	public void setDownloadStatus(int downloadStatus)
	{
		this.downloadStatus = downloadStatus;
	}
	
	public Date getDownloadTime()
	{
		return downloadTime;
	}
	
	public void setDownloadTime(Date downloadTime)
	{
		this.downloadTime = downloadTime;
	}
	
	public Object getClazz()
	{
		return clazz;
	}
	
	public void setClazz(Object clazz)
	{
		this.clazz = clazz;
	}
	
	public String getPubDate()
	{
		return pubDate;
	}
	
	public void setPubDate(String pubDate)
	{
		this.pubDate = pubDate;
	}
	
	public String getPubVersion()
	{
		return pubVersion;
	}
	
	public void setPubVersion(String pubVersion)
	{
		this.pubVersion = pubVersion;
	}
	
	public String getSize()
	{
		return size;
	}
	
	public void setSize(String size)
	{
		this.size = size;
	}
	
	public boolean isNeed()
	{
		return isNeed;
	}
	
	public void setNeed(boolean isNeed)
	{
		this.isNeed = isNeed;
	}
	
	public boolean isCommend()
	{
		return isCommend;
	}
	
	public void setCommend(boolean isCommend)
	{
		this.isCommend = isCommend;
	}
	
	public boolean isWonderful()
	{
		return isWonderful;
	}
	
	public void setWonderful(boolean isWonderful)
	{
		this.isWonderful = isWonderful;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	public boolean isNew()
	{
		return isNew;
	}
	
	public void setNew(boolean isNew)
	{
		this.isNew = isNew;
	}
	
	public String getFavUid()
	{
		return favUid;
	}

	public void setFavUid(String favUid)
	{
		this.favUid = favUid;
	}

	public int getFavcataCount()
	{
		return favcataCount;
	}

	public void setFavcataCount(int favcataCount)
	{
		this.favcataCount = favcataCount;
	}
	
	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}
	
	public FavCataBean getCatalogVO()
	{
		return catalogVO;
	}

	public void setCatalogVO(FavCataBean catalogVO)
	{
		this.catalogVO = catalogVO;
	}
	
	public String getSource()
	{
		return source;
	}

	public void setSource(String source)
	{
		this.source = source;
	}

	/**
	 * Leaves ints at 0, strings and objects null and flags false.
	 */
	public ProductColumnVO()
	{
		
	}
	
	/**
	 * Sets only downloadItemID while ItemID stays 0. By equals, such an object matches a stored
	 * item only if that item has the same downloadItemID and an ItemID of 0.
	 */
	public ProductColumnVO(int downloadItemID)
	{
		super();
		this.downloadItemID = downloadItemID;
	}

	/**
	 * Fills the fields a list row shows plus productId; downloadItemID stays 0.
	 */
	public ProductColumnVO(int productId, int ItemID, String title, String subTitle)
	{
		this.productId = productId;
		this.ItemID = ItemID;
		this.title = title;
		this.subTitle = subTitle;
	}
	
	/**
	 * Uses the same two fields as equals, so equal items hash alike. Example: ItemID 5 and
	 * downloadItemID 2 give 31 * (31 + 5) + 2 = 1118.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ItemID;
		result = prime * result + downloadItemID;
		return result;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so an instance of a subclass never equals a
		// ProductColumnVO, which keeps equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		ProductColumnVO other = (ProductColumnVO) obj;
		// Titles, productId and the other fields are ignored, so two items with ItemID 5 and
		// downloadItemID 0 are equal even with different titles.
		if (ItemID != other.ItemID)
			return false;
		else if(downloadItemID != other.downloadItemID)
			return false;
		return true;
	}
	
	
	
}
