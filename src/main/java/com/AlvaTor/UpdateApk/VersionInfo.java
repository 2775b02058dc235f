package com.AlvaTor.UpdateApk;

import java.io.Serializable;

/**
 * 服务器返回的最新版本信息：版本号、版本名、产品名、安装包下载地址、更新说明、是否强制更新，
 * 以及安装包下载到的目录名（不来自服务器）
 */
public class VersionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int versionCode;
	private String versionName;
	private String productName;
	private String downloadUrl;
	private String updateInfo;
	private boolean forceUpdate;
	private String downLoadFileDir;

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getProductName() {
		return productName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getUpdateInfo() {
		return updateInfo;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public String getDownLoadFileDir() {
		return downLoadFileDir;
	}

	public void setDownLoadFileDir(String downLoadFileDir) {
		this.downLoadFileDir = downLoadFileDir;
	}
}
