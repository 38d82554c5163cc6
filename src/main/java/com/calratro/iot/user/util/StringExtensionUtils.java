/*
 * Blank checks for strings, where null, empty and whitespace-only (after trim) all count as blank.
 */
package com.calratro.iot.user.util;

/**
 * 字符串判断
 */
public class StringExtensionUtils {

    /**
     * @return null、空串或只有空白字符时为true
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
