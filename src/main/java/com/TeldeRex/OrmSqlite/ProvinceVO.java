/*
 * Serializable province row whose id is the value CityVO.provinceId points to. The empty
 * constructor leaves id 0 and the name null.
 */
package com.TeldeRex.OrmSqlite;

import java.io.Serializable;

/**
 * 省份（userInfo 库 province 表）：id、名称
 */
public class ProvinceVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String provinceName;

	public ProvinceVO() {
	}

	public ProvinceVO(int id, String provinceName) {
		this.id = id;
		this.provinceName = provinceName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
}
