/*
 * Education levels, each with a lowercase wire value and a Chinese label; fromValue accepts either
 * form, because the lookup table is filled with both.
 */
package com.welveza.usercenter.models.user;

import java.util.HashMap;
import java.util.Map;

public enum Degree {

    phd("phd"),
    master("master"),
    bachelor("bachelor"),
    college("college");

    private final String value;

    Degree(String value) {
        this.value = value;
    }

    public String toString() {
        return value;
    }

    private static final Map<String, Degree> CONSTANTS = new HashMap<String, Degree>();

    static {
        // Both keys point at the same constant, so fromValue("bachelor") and fromValue with
        // bachelor's Chinese label both return bachelor. toChineseString can run here because
        // every constant exists before the static block runs.
        for (Degree c : values()) {
            CONSTANTS.put(c.value, c);
            CONSTANTS.put(c.toChineseString(), c);
        }
    }

    public static Degree fromValue(String value) {
        Degree constant = CONSTANTS.get(value);
        if (constant == null) {
            return null;
        } else {
            return constant;
        }
    }

    /**
     * The default branch is not reached by the four constants, since each has its own case.
     */
    public String toChineseString() {
        String des;
        switch (value) {
            case "phd":
                des = "博士";
                break;
            case "master":
                des = "硕士";
                break;
            case "bachelor":
                des = "本科";
                break;
            case "college":
                des = "专科";
                break;
            default:
                des = "";
                break;
        }
        return des;
    }
}
