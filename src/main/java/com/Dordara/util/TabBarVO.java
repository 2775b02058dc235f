package com.Dordara.util;

import java.io.Serializable;

/**
 * One tab of a product page: its title and the object it shows (for catalog tabs a
 * ProductCatalogVO, or null for the top level).
 */
public class TabBarVO implements Serializable {

	private String tabTitle;
	private Serializable object;

	public TabBarVO() {
	}

	public TabBarVO(String tabTitle, Serializable object) {
		this.tabTitle = tabTitle;
		this.object = object;
	}

	public String getTabTitle() {
		return tabTitle;
	}

	public void setTabTitle(String tabTitle) {
		this.tabTitle = tabTitle;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Serializable object) {
		this.object = object;
	}
}
