/*
 * True for null or a zero-length string; a string of only spaces is not empty.
 */
package com.torrilor.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /** null 或长度为 0 */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
