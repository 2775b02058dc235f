/*
 * Holds one relation between two items as plain Serializable fields with accessors: string item
 * IDs, int ids, a type, a template name and a status.
 */
package com.Dordara.POJO;

import java.io.Serializable;

public class RelationItemVO implements Serializable{

	private static final long serialVersionUID = -5539167077909210293L;
	private String itemID;
	private String otherItemID;
	private String relationType;
	private String classTemplateName;
	
	/**
	 * id, oId and status start at 0, while the String fields start at null.
	 */
	private int id;
	private int oId;
	private int status;
	

	public String getItemID() {
		return itemID;
	}
	public void setItemID(String itemID) {
		this.itemID = itemID;
	}
	public String getOtherItemID() {
		return otherItemID;
	}
	public void setOtherItemID(String otherItemID) {
		this.otherItemID = otherItemID;
	}
	public String getRelationType() {
		return relationType;
	}
	public void setRelationType(String relationType) {
		this.relationType = relationType;
	}
	public String getClassTemplateName() {
		return classTemplateName;
	}
	public void setClassTemplateName(String classTemplateName) {
		this.classTemplateName = classTemplateName;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * The lowercase o in getoId and setoId follows the field name oId, so callers must use these
	 * exact names.
	 */
	public int getoId() {
		return oId;
	}
	public void setoId(int oId) {
		this.oId = oId;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
}
