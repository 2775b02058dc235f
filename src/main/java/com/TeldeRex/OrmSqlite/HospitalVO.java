/*
 * Serializable hospital row. The no-argument constructor leaves id at 0 and the name null; the
 * two-argument one fills both fields.
 */
package com.TeldeRex.OrmSqlite;

import java.io.Serializable;

/**
 * 医院（userInfo 库 hospital 表）：id、名称
 */
public class HospitalVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String hospitalName;

	public HospitalVO() {
	}

	public HospitalVO(int id, String hospitalName) {
		this.id = id;
		this.hospitalName = hospitalName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}
}
