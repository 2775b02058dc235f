/*
 * Holds one magazine group parsed with Gson, mapping the JSON keys cname, id and child to the
 * group text, group id and child magazine list. It is Serializable, so it can be passed in intents
 * or bundles.
 */
package com.Drarorel.Magazine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListCategoryAdapterShowVO implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	@SerializedName("cname")
	private String groupText;
	
	/**
	 * Has no SerializedName, so Gson matches it by its own field name.
	 */
	private String groupDestription;
	
	@SerializedName("id")
	private int groupId;
	
	/**
	 * Starts as an empty list, which the four-argument constructor replaces with whatever it is
	 * given, null included.
	 */
	@SerializedName("child")
	private List<Magazine> childList = new ArrayList<Magazine>();
	
	public ListCategoryAdapterShowVO() {};
	
	public ListCategoryAdapterShowVO(String groupText, String groupDescription, int groupId, List<Magazine> childList){
		this.groupText = groupText;
		this.groupDestription = groupDescription;
		this.groupId = groupId;
		this.childList = childList;
	}
	
	public String getGroupText() {
		return groupText;
	}

	public void setGroupText(String groupText) {
		this.groupText = groupText;
	}

	public String getGroupDestription() {
		return groupDestription;
	}

	public void setGroupDestription(String groupDestription) {
		this.groupDestription = groupDestription;
	}


	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public List<Magazine> getChildList() {
		return childList;
	}

	public void setChildList(List<Magazine> childList) {
		this.childList = childList;
	}
}
