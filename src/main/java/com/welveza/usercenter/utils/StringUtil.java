/*
 * Null and empty checks for strings.
 */
package com.welveza.usercenter.utils;

public class StringUtil {


    public static String EMPTY_STRING = "";

    /**
     * Returns true only for null or ""; whitespace-only strings count as non-empty.
     */
    public static boolean isEmpty(String input) {
        if (input == null || input.equals(""))
            return true;
        return false;
    }

    /**
     * Behaves exactly like isEmpty; " " is not blank.
     */
    public static boolean isBlank(String input) {
        if (input == null || input.equals(""))
            return true;
        return false;
    }

    public static boolean isNotBlank(String input) {
        return !isBlank(input);
    }
}
