/*
 * A serializable holder of the three values used when requesting a session key. It only stores
 * what its setters receive and encrypts nothing itself. Each field stays null until set, and
 * nothing checks for that.
 */
package com.TeldeRex.net;

import java.io.Serializable;

/**
 * 向用户服务申请 SessionKey 时所需的应用信息：应用名、版本名和加密设备信息用的 AES 密钥。
 */
public class SessionKeyBuildInfoVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appName;
	private String appVersionName;
	private String aesKey;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public String getAesKey() {
		return aesKey;
	}

	public void setAesKey(String aesKey) {
		this.aesKey = aesKey;
	}
}
