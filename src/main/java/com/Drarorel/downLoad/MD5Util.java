/*
 * Computes the MD5 of a file's contents through MD5Utils.calculateMD5 and turns a null result into
 * an empty string.
 */
package com.Drarorel.downLoad;

import com.obleren.epocket.utils.MD5Utils;

import java.io.File;

/**
 * 文件的 MD5 校验值（小写十六进制）
 */
public class MD5Util {

	/**
	 * 文件内容的 MD5；读不到文件时返回空串
	 */
	public static String getFileMD5String(File file) {
		String md5 = MD5Utils.calculateMD5(file);
		return md5 == null ? "" : md5;
	}
}
