/*
 * Serializable value object holding an Integer id, an Integer mystatus and a specialtyname string,
 * each read and written through a plain getter and setter that do no checks or conversion.
 */
package com.Drarorel.UserManager.VO;

import java.io.Serializable;

public class SpecicalityVO implements Serializable {

	private static final long serialVersionUID = 1L;
	
	Integer id;
	Integer mystatus;
	String specialtyname;
	
	
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getMystatus() {
		return mystatus;
	}
	public void setMystatus(Integer mystatus) {
		this.mystatus = mystatus;
	}
	public String getSpecialtyname() {
		return specialtyname;
	}
	public void setSpecialtyname(String specialtyname) {
		this.specialtyname = specialtyname;
	}
	
}
