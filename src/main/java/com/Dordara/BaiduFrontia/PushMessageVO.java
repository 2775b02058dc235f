package com.Dordara.BaiduFrontia;

import java.io.Serializable;

/**
 * Custom content of a push message: where it leads (intentType with param or url) and its
 * msgType.
 */
public class PushMessageVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String param;
	private String url;
	private String intentType;
	private String msgType;

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIntentType() {
		return intentType;
	}

	public void setIntentType(String intentType) {
		this.intentType = intentType;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
}
