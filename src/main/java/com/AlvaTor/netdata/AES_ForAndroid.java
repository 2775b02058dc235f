/*
 * Inherits everything from AESUtil and adds Base64 conversion between byte arrays and strings.
 * NO_WRAP keeps the encoded text on one line.
 */
package com.AlvaTor.netdata;

import android.util.Base64;

import com.welveza.usercenter.utils.security.AESUtil;

/**
 * AES（ECB/PKCS5Padding）加解密，与用户中心的 AESUtil 相同；另加字节与Base64字符串的互转
 */
public class AES_ForAndroid extends AESUtil {

	public static String parseByte2Base64Str(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public static byte[] parseBase64Str2Byte(String str) {
		return Base64.decode(str, Base64.NO_WRAP);
	}
}
