/*
 * Serializable city row; provinceId refers to a ProvinceVO id. All fields stay 0 or null until
 * they are set.
 */
package com.TeldeRex.OrmSqlite;

import java.io.Serializable;

/**
 * 城市（userInfo 库 city 表）：id、名称、所属省份 id
 */
public class CityVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String cityName;
	private int provinceId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}
}
