/*
 * Two-state validity of an account entry; fromValue maps a wire string back to its constant
 * through a table filled once when the class loads.
 */
package com.welveza.usercenter.models.update;

import java.util.HashMap;
import java.util.Map;

/**
 * State of an account entry. Wire values equal the constant names.
 */
public enum Status {

    VALID("VALID"),
    INVALID("INVALID");

    private final String value;

    Status(String value) {
        this.value = value;
    }

    public String toString() {
        return value;
    }

    private static final Map<String, Status> CONSTANTS = new HashMap<String, Status>();

    static {
        for (Status c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    /**
     * Returns null for null or any unlisted string, such as "valid" in lower case, where valueOf
     * would throw.
     */
    public static Status fromValue(String value) {
        return CONSTANTS.get(value);
    }
}
