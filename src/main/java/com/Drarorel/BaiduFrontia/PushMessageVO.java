/*
 * Serializable holder for a push message's three string values (param, url, intentType), each with
 * a plain getter and setter, and a toString that prints all three for logging.
 */
package com.Drarorel.BaiduFrontia;

import java.io.Serializable;

public class PushMessageVO implements Serializable{
	
	public static final String LITERATUREGROUP = "literaturegroup";
	public static final String LITERATURECONTENT = "literature_content";
	public static final String FEEDBACK = "feedback";
	public static final String JOURNAL = "journal";
	public static final String URL="URL";
	public static final String URL_INNER="URL_INNER";
	
	/**
	 * Fixed version id, so stored or sent instances stay readable while the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Fields have package access, so classes in this package can read them without the getters.
	 */
	String param;
	String url;
	String intentType;
	public String getParam() {
		return param;
	}
	public void setParam(String param) {
		this.param = param;
	}
	public String getIntentType() {
		return intentType;
	}
	public void setIntentType(String intentType) {
		this.intentType = intentType;
	}
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	@Override
	public String toString() {
		return "PushMessageVO{param='" + param + "', url='" + url
				+ "', intentType='" + intentType + "'}";
	}
	

}
