/*
 * Hashes a string's UTF-8 bytes with MD5 and turns the 16-byte digest into 32 lowercase hex
 * characters, returning an empty string instead of throwing.
 */
package com.welveza.usercenter.utils.security;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class Md5Encrypt {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 字符串（UTF-8）的 MD5，32 位小写十六进制；null 或失败时返回空字符串
     */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("utf-8"));
            char[] chars = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // Each byte becomes two chars, high nibble first; masking after the shift drops
                // the sign bits, so the negative byte 0xA3 gives 'a' then '3'.
                chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
                chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
            }
            return new String(chars);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
