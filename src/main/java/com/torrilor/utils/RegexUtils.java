/*
 * Format checks that return false for null and require the pattern to match the whole string.
 */
package com.torrilor.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class RegexUtils {

    /**
     * Requires 1, then a digit 3–9, then nine more digits, so 12345678901 fails on its second
     * digit.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern PERSON_ID = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");
    /**
     * The local part allows word characters, dots, plus and minus, and the domain needs at least
     * one dot.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** 11 位手机号 */
    public static boolean isMobileNO(String s) {
        return s != null && MOBILE.matcher(s).matches();
    }

    /** 身份证号：15 位数字，或 17 位数字加数字或 X */
    public static boolean personId(String s) {
        return s != null && PERSON_ID.matcher(s).matches();
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }
}
