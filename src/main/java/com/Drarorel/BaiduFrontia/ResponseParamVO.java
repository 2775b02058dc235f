/*
 * Serializable bean with two string ids, user_id and channel_id, set and read through plain
 * accessors; both start null.
 */
package com.Drarorel.BaiduFrontia;

import java.io.Serializable;

/**
 * 推送绑定应答中的参数：推送用户 id 与频道 id
 */
public class ResponseParamVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String user_id;
	private String channel_id;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}
}
