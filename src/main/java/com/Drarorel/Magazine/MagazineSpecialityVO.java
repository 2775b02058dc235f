/*
 * One node of a specialty tree, filled by Gson from field names and Serializable for passing
 * between components. Each node may carry its child nodes in specialties, and hasChild and
 * ParentId tie it to the rest of the tree.
 */
package com.Drarorel.Magazine;

import java.io.Serializable;
import java.util.List;

/**
 * 期刊索引专科数据
 */
public class MagazineSpecialityVO implements Serializable {

	/**
	 * Fixed so serialized instances stay readable as long as the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	String medialName;// 专科名称

	String param;

	int id;// 专科id

	/**
	 * Gson reads fields rather than accessors, so the JSON key must be isRecommend even though the
	 * getter is isRecommend().
	 */
	boolean isRecommend;

	boolean hasChild;// 标明该专科是否有子专科

	/**
	 * Matched by field name, so the JSON key must be ParentId with a capital P.
	 */
	int ParentId;// 该专科的父节点

	String imageLogo;// 图标

	/**
	 * May be null when the JSON has no specialties key.
	 */
	List<MagazineSpecialityVO> specialties;// 子专科列表

	public boolean isRecommend() {
		return isRecommend;
	}

	public void setRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public boolean isHasChild() {
		return hasChild;
	}

	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}

	public String getMedialName() {
		return medialName;
	}

	public void setMedialName(String medialName) {
		this.medialName = medialName;
	}

	public int getParentId() {
		return ParentId;
	}

	public void setParentId(int parentId) {
		ParentId = parentId;
	}

	public List<MagazineSpecialityVO> getSpecialties() {
		return specialties;
	}

	public void setSpecialties(List<MagazineSpecialityVO> specialties) {
		this.specialties = specialties;
	}

	public String getImageLogo() {
		return imageLogo;
	}

	public void setImageLogo(String imageLogo) {
		this.imageLogo = imageLogo;
	}

}
