/*
 * Wraps android.util.Base64 with the NO_WRAP flag, so encoded text never contains line breaks and
 * decoding expects none; null or empty text decodes to an empty array.
 */
package com.welveza.usercenter.utils.security;

/**
 * Base64（标准字母表，不换行）
 */
public class Base64 {

    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }

    /**
     * 解码 Base64 文本；null 或空串返回空数组，格式不对时抛出 IllegalArgumentException
     */
    public static byte[] decode(String data) {
        if (data == null || data.length() == 0) {
            return new byte[0];
        }
        return android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
    }
}
