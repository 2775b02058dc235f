package com.Dordara.DownLoad.install;

/**
 * Holds one install script: its absolute path, the URL it was downloaded from, and the transaction
 * number that identifies it.
 */
public class InstallFileVO {
	
	String scriptFilePath;  ///脚本文件绝对路径
	String downLoadUrl; //下载当前脚本文件的下载地址
	int transactionNum; //脚本文件唯一能辨别的ID号

	/**
	 * @return the scriptFilePath
	 */
	public String getScriptFilePath() {
		return scriptFilePath;
	}

	/**
	 * @param scriptFilePath the scriptFilePath to set
	 */
	public void setScriptFilePath(String scriptFilePath) {
		this.scriptFilePath = scriptFilePath;
	}

	/**
	 * @return the downLoadUrl
	 */
	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	/**
	 * @param downLoadUrl the downLoadUrl to set
	 */
	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}

	/**
	 * @return the transactionNum
	 */
	public int getTransactionNum() {
		return transactionNum;
	}

	/**
	 * @param transactionNum the transactionNum to set
	 */
	public void setTransactionNum(int transactionNum) {
		this.transactionNum = transactionNum;
	}


}
