/*
 * Serializable carrier of a product's id and name. The no-argument constructor leaves id 0 and
 * name null, and the two-argument one sets both.
 */
package com.Dordara.DBUtil.Bean;

import java.io.Serializable;

/**
 * 产品(药品 5、检验 3、计算器 7 等),随 "ProductBundle" 传给产品页面
 */
public class ProductBean implements Serializable {

	private int id;
	private String productName;

	public ProductBean() {
	}

	public ProductBean(int id, String productName) {
		this.id = id;
		this.productName = productName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}
}
