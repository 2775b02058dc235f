package com.Dordara.POJO;

import java.io.Serializable;
import java.util.List;

/**
 * 已下载指南的描述(指南包中的 json 文件):名称、年份、机构、简介与章节目录
 */
public class GuideVO implements Serializable {

	/**
	 * An Integer, so an absent value stays null rather than 0. Unboxing a null getID() into an int
	 * throws NullPointerException.
	 */
	private Integer ID;

	private String guideName;

	private String year;

	private String organization;

	private String resource;// 简介,HTML

	/**
	 * Null until set. The setter stores the given list itself, so later changes to that list show
	 * through this object.
	 */
	private List<GuideDirVO> guideDirList;// 章节目录

	public Integer getID() {
		return ID;
	}

	public void setID(Integer ID) {
		this.ID = ID;
	}

	public String getGuideName() {
		return guideName;
	}

	public void setGuideName(String guideName) {
		this.guideName = guideName;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public List<GuideDirVO> getGuideDirList() {
		return guideDirList;
	}

	public void setGuideDirList(List<GuideDirVO> guideDirList) {
		this.guideDirList = guideDirList;
	}
}
