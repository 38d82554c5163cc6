/*
 * Generates random strings from a 62-character alphabet of digits and ASCII letters, using a
 * shared SecureRandom.
 */
package com.calratro.iot.user.util;

import java.security.SecureRandom;

/**
 * 随机数工具类
 */
public class RandomUtils {

    private static final String ALPHANUMERIC = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * @param length 长度
     * @return 由数字和大小写字母组成的随机字符串
     */
    public static String generateString(int length) {
        StringBuilder sb = new StringBuilder(length);
        // Each character is drawn independently. A length of 0 gives an empty string, and a
        // negative length throws when the StringBuilder is sized.
        for (int i = 0; i < length; i++) {
            sb.append(ALPHANUMERIC.charAt(RANDOM.nextInt(ALPHANUMERIC.length())));
        }
        return sb.toString();
    }
}
