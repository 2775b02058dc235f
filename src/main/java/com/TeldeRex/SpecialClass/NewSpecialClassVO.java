/*
 * Serializable group of specialties. SpecialClassLayout shows the header checked when checked is
 * true or every item is checked. It sets checked to the all-items result after an item tap and
 * pushes a header tap down to every item. A null specialties list is treated by the layout as an
 * empty group.
 */
package com.TeldeRex.SpecialClass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 专科大类：名称、图标地址、排序权重、所含专科、是否全选
 */
public class NewSpecialClassVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String medialName;
	private String logoImg;
	private int weight;
	private ArrayList<NewSpecialClassItemVO> specialties;
	private boolean checked;

	public String getMedialName() {
		return medialName;
	}

	public void setMedialName(String medialName) {
		this.medialName = medialName;
	}

	public String getLogoImg() {
		return logoImg;
	}

	public void setLogoImg(String logoImg) {
		this.logoImg = logoImg;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public ArrayList<NewSpecialClassItemVO> getSpecialties() {
		return specialties;
	}

	public void setSpecialties(ArrayList<NewSpecialClassItemVO> specialties) {
		this.specialties = specialties;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
