/*
 * Validates user input with regular expressions and length checks: email, mainland-style mobile
 * numbers, passwords and real names. Each check returns false for null or "".
 */
package com.welveza.usercenter.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternUtil {
    /**
     * 通过模板匹配数据
     *
     * @param strPattern 模板
     * @param str        要匹配的字符串
     */
    private static boolean checkStr(String strPattern, String str) {
        // Uses matches(), so the whole string must fit the pattern, not just part of it.
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 匹配邮箱是否合法
     *
     * @return true表示正确合法 false表示错误的邮箱格式
     */
    public static boolean checkEmail(String strEmail) {
        boolean result = false;
        if (StringUtil.isEmpty(strEmail)) {//为空的话直接返回错误的邮箱
            return result;
        }
        String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        result = checkStr(regex, strEmail);
        return result;
    }

    /**
     * 匹配电话是否合法 这里只验证手机号码的合法性
     */
    public static boolean checkTelPhone(String strTelPhone) {
        boolean result = false;
        if (StringUtil.isEmpty(strTelPhone)) {
            return result;
        }

        // Eleven digits starting with 1, with a second digit of 3, 4, 5, 7 or 8: "13812345678"
        // passes and "16012345678" fails.
        String regex = "^[1][34578]\\d{9}$";
        result = checkStr(regex, strTelPhone);
        return result;
    }


    /**
     * 验证手机号码的长度
     */
    public static boolean checkTelPhoneLength(String strTelPhone) {
        boolean result = false;
        if (StringUtil.isEmpty(strTelPhone)) {
            return result;
        }

        String regex = "^\\d{11}$";
        result = checkStr(regex, strTelPhone);
        return result;
    }


    /**
     * 验证密码的合法性
     */
    public static boolean checkPassword(String password) {
        boolean result = false;
        if (StringUtil.isEmpty(password)) {
            return result;
        }
        //6到32位，只含数字和字母，不能全是数字或全是字母
        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,32}$";
        result = checkStr(regex, password);
        return result;
    }

    /**
     * 验证密码的长度
     */
    public static boolean checkPasswordLength(String password) {
        boolean result = false;
        if (!StringUtil.isEmpty(password)) {
            int passwordCount = password.length();
            // Counts characters only, so for example "      " (six spaces) passes here but fails
            // checkPassword.
            result = passwordCount >= 6 && passwordCount <= 32 ? true : false;
        }
        return result;
    }


    /**
     * 验证姓名是否合法
     */
    public static boolean checkTrueName(String name) {
        boolean result = false;
        // A single character is rejected before the regex runs; matches() then requires every
        // character to lie in U+4E00–U+9FA5.
        if (!StringUtil.isEmpty(name) && name.length() > 1) {
            //至少两位，只含汉字
            String regex = "([\u4e00-\u9fa5])+";
            result = checkStr(regex, name);
        }

        return result;
    }
}
