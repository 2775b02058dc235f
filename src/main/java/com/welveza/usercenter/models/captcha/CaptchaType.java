/*
 * Verification-code channels, each with the lowercase string used on the wire; toString returns
 * that string, and fromValue maps it back through a lookup table that is filled once when the enum
 * loads.
 */
package com.welveza.usercenter.models.captcha;

import java.util.HashMap;
import java.util.Map;

public enum CaptchaType {

    SMS("sms"),
    EMAIL_CODE("emailcode"),
    VOICE("voice");

    private final String value;

    CaptchaType(String value) {
        this.value = value;
    }

    public String toString() {
        return value;
    }

    private static final Map<String, CaptchaType> CONSTANTS = new HashMap<String, CaptchaType>();

    static {
        for (CaptchaType c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    /**
     * Unknown or null input yields null, not an exception: "emailcode" gives EMAIL_CODE, but the
     * constant name "EMAIL_CODE" gives null.
     */
    public static CaptchaType fromValue(String value) {
        CaptchaType constant = CONSTANTS.get(value);
        if (constant == null) {
            return null;
        } else {
            return constant;
        }
    }

}
