/*
 * Decodes Base64 text through the platform decoder, turning invalid input into an IOException.
 */
package com.AlvaTor.BASE64;

import android.util.Base64;

import java.io.IOException;

/**
 * Base64 解码
 */
public class BASE64Decoder {

	/**
	 * 解码Base64文本（可含换行）；不是合法的Base64时抛出 IOException
	 */
	public byte[] decodeBuffer(String text) throws IOException {
		try {
			return Base64.decode(text, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage());
		}
	}
}
