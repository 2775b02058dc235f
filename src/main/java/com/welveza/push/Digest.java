package com.welveza.push;

import com.welveza.usercenter.utils.security.Md5Encrypt;

/**
 * Digests used to sign push service requests.
 */
public class Digest {

    /**
     * MD5 of the UTF-8 text as 32 lower-case hex digits.
     */
    public static String md5(String text) {
        return Md5Encrypt.md5(text);
    }
}
