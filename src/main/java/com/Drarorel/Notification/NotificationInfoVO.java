/*
 * Serializable carrier for one push message. NotificationService fills it from the server's JSON
 * and places it in a Bundle under "NotificationInfoVOBundle". MessageNotification reads it to pick
 * the tap target by msgtype and to set the title and text.
 */
package com.Drarorel.Notification;

import java.io.Serializable;

public class NotificationInfoVO implements Serializable {
	/**
	 * Fixed so that serialized instances stay compatible when the class changes.
	 */
	private static final long serialVersionUID = -3994423803495022395L;
	/**
	 * msgtype values. MessageNotification maps 0 to the web page, 1 to the literature detail and 2
	 * and 3 to tabs.
	 */
	public static final int NOTIFICATION_TYPE_SYSTEM =0;
	public static final int NOTIFICATION_TYPE_LITERATURE =1;
	public static final int NOTIFICATION_TYPE_PACKAGE =2;
	public static final int NOTIFICATION_TYPE_MAGAZINE =3;
	//声明属性
	private String appName ;
	/**
	 * For system messages, the URL opened on tap (trimmed before use).
	 */
	private String msgparam ;
	private int msgtype ;
	private String msgtitle ;
	private String msgcontent;
	/**
	 * JSON text of a Literature for literature messages; null when the server data has no "item".
	 */
	private String item;
	
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getMsgparam() {
		return msgparam;
	}
	public void setMsgparam(String msgparam) {
		this.msgparam = msgparam;
	}
	public int getMsgtype() {
		return msgtype;
	}
	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}
	public String getMsgtitle() {
		return msgtitle;
	}
	public void setMsgtitle(String msgtitle) {
		this.msgtitle = msgtitle;
	}
	public String getMsgcontent() {
		return msgcontent;
	}
	public void setMsgcontent(String msgcontent) {
		this.msgcontent = msgcontent;
	}
	public String getItem() {
		return item;
	}
	public void setItem(String item) {
		this.item = item;
	}
	/**
	 * This is the only constructor, so every field is set at creation.
	 */
	public NotificationInfoVO(String appName, String msgparam, int msgtype,
			String msgtitle, String msgcontent, String item) {
		super();
		this.appName = appName;
		this.msgparam = msgparam;
		this.msgtitle = msgtitle;
		this.msgtype = msgtype;
		this.msgcontent = msgcontent;
		this.item = item;
	}
	
	
}
