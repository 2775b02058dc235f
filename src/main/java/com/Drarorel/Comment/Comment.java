/*
 * Serializable record for one comment on a literature item. Every value, including the support and
 * oppose counts and the floor number, is held as a String. Several accessor names differ from
 * their fields (getUsername for userName, getSupports for support, getOpposes for oppose). This
 * matters because Gson reflects on the field names, not the accessors, when CommentDeserializer
 * builds instances.
 */
package com.Drarorel.Comment;

import java.io.Serializable;

public class Comment implements Serializable{
	
	/**
	 * 评论信息
	 */
	private static final long serialVersionUID = -7836971471275608240L;
	private String dateStr;//评论时间
	private String address;//评论地址
	private String content;//评论内容
	private String support;//评论支持数
	private String oppose;//评论反对数
	private String id;//评论id
	private String userName;//评论人名称
	private String itemUID;//文献的UUID
	/**
	 * Not read from the server list; CommentListActivity.getCommentList fills it after parsing,
	 * counting down from the total row count.
	 */
	private String floors;//评论的楼层
	
	
	public String getFloors() {
		return floors;
	}
	public void setFloors(String floors) {
		this.floors = floors;
	}
	public String getUsername() {
		return userName;
	}
	public void setUsername(String username) {
		this.userName = username;
	}
	public String getDateStr() {
		return dateStr;
	}
	public void setDateStr(String publishtime) {
		this.dateStr = publishtime;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getSupports() {
		return support;
	}
	public void setSupports(String supports) {
		this.support = supports;
	}
	public String getOpposes() {
		return oppose;
	}
	public void setOpposes(String opposes) {
		this.oppose = opposes;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getItemUID() {
		return itemUID;
	}
	public void setItemUID(String itemuid) {
		this.itemUID = itemuid;
	}
	

}
