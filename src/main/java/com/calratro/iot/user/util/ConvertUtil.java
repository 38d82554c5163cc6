/*
 * Returns a fallback string when the given display value is null, empty or only whitespace.
 */
package com.calratro.iot.user.util;

/**
 * 显示值转换
 */
public class ConvertUtil {

    /**
     * @return value 为null或空白时为默认值，否则为 value
     */
    public static String notNull(String value, String defValue) {
        return value == null || value.trim().isEmpty() ? defValue : value;
    }
}
