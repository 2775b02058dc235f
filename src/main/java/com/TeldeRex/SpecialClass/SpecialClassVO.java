/*
 * Serializable specialty row for the older list. SpecialistAdapter shows it as selected only when
 * mystatus is exactly 1, so any other value shows as unselected.
 */
package com.TeldeRex.SpecialClass;

import java.io.Serializable;

/**
 * 专科：id、名称、是否已选（mystatus 1 已选，0 未选）
 */
public class SpecialClassVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String specialtyname;
	private int mystatus;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSpecialtyname() {
		return specialtyname;
	}

	public void setSpecialtyname(String specialtyname) {
		this.specialtyname = specialtyname;
	}

	public int getMystatus() {
		return mystatus;
	}

	public void setMystatus(int mystatus) {
		this.mystatus = mystatus;
	}
}
