/*
 * Serializable specialty entry whose checked flag is UI state. SpecialClassLayout reads it when
 * building a box and writes it when the box or its group header is tapped.
 */
package com.TeldeRex.SpecialClass;

import java.io.Serializable;

/**
 * 专科大类下的一个专科：id、名称、是否选中
 */
public class NewSpecialClassItemVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String specialtyName;
	private boolean checked;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSpecialtyName() {
		return specialtyName;
	}

	public void setSpecialtyName(String specialtyName) {
		this.specialtyName = specialtyName;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
