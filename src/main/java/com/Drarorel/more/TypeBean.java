/*
 * Describes one row of a settings or "more" list: an id, name, state text, note, image resource id
 * and whether the right side shows an icon or a switch. It is a plain serializable bean.
 */
package com.Drarorel.more;

import java.io.Serializable;

/**
 * 设置/更多列表中的一项：图标、名称、状态文字、说明，以及右侧显示图标还是开关
 */
public class TypeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 右侧的显示方式：pic 箭头图标，slipButton 开关
	 */
	public enum ItemShowType {
		pic, slipButton
	}

	/**
	 * The id is the caller's own key for the row and starts at 0 until it is set.
	 */
	private int id;
	private String name;
	private String state;
	private String referInfo;
	/**
	 * This holds an int resource id rather than an image, which keeps the bean serializable.
	 */
	private int imageResource;
	/**
	 * The value is null until set, so the code that draws the row decides how to treat a missing
	 * type.
	 */
	private ItemShowType showType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getReferInfo() {
		return referInfo;
	}

	public void setReferInfo(String referInfo) {
		this.referInfo = referInfo;
	}

	public int getImageResource() {
		return imageResource;
	}

	public void setImageResource(int imageResource) {
		this.imageResource = imageResource;
	}

	public ItemShowType getShowType() {
		return showType;
	}

	public void setShowType(ItemShowType showType) {
		this.showType = showType;
	}
}
