/*
 * Serializable bean of plain fields with getters and setters and no checks. Nodes form a tree only
 * through parentid values that refer to other nodes' id, since the bean holds no references to
 * parent or child objects. cataloglevel is stored separately from parentid, so nothing here keeps
 * the two consistent.
 */
package com.Dordara.ProductTabBarCatalog;

import java.io.Serializable;

/**
 * One node of a product's catalog tree (drug, test or calculator categories) as the catalog list
 * shows it.
 */
public class ProductCatalogVO implements Serializable {

	private int id;
	private int parentid;// 父目录ID,顶层为-1
	private String catalogName;
	private int productid;// 3 检验, 5 药品, 7 计算器
	private int cataloglevel;// 层级,决定缩进
	private int catalogtype;
	/**
	 * Plain flags set from outside. Nothing here ties hasChild to other nodes or expanded to any
	 * list view.
	 */
	private boolean hasChild;
	private boolean expanded;
	private boolean isNew;
	private String pubDate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public int getProductid() {
		return productid;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public int getCataloglevel() {
		return cataloglevel;
	}

	public void setCataloglevel(int cataloglevel) {
		this.cataloglevel = cataloglevel;
	}

	public int getCatalogtype() {
		return catalogtype;
	}

	public void setCatalogtype(int catalogtype) {
		this.catalogtype = catalogtype;
	}

	public boolean isHasChild() {
		return hasChild;
	}

	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isNew() {
		return isNew;
	}

	/**
	 * Named setNew so that isNew() and setNew form a bean-style boolean property.
	 */
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}
}
