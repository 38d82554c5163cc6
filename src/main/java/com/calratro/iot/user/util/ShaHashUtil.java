/*
 * Computes SHA-256 and SHA-1 digests of UTF-8 text for password hashing. Both public methods call
 * digest and render the bytes as lowercase hex through toHex. The SHA-1 variant then
 * Base64-encodes that hex text. Null input or a missing algorithm gives null instead of an
 * exception.
 */
package com.calratro.iot.user.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA 摘要工具类（登录和接口鉴权的密码摘要）
 */
public class ShaHashUtil {

    /**
     * SHA-256 摘要
     *
     * @param text 原文（UTF-8）
     * @return 64位小写十六进制字符串；原文为null或算法不可用时为null
     */
    public static String sha256Encrypt(String text) {
        byte[] digest = digest("SHA-256", text);
        return digest == null ? null : toHex(digest);
    }

    /**
     * SHA-1 摘要的小写十六进制字符串再做 Base64（不换行）
     *
     * @param text 原文（UTF-8）
     * @return Base64 字符串（只含字母数字和末尾的'='，可直接放入URL参数）；原文为null或算法不可用时为null
     */
    public static String sha1EncryptHexBase64(String text) {
        byte[] digest = digest("SHA-1", text);
        if (digest == null) {
            return null;
        }
        // The Base64 input is the 40 hex characters, not the 20 raw digest bytes. 40 bytes encode
        // to 56 characters ending in "==".
        return Base64.encodeToString(toHex(digest).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static byte[] digest(String algorithm, String text) {
        // A null text returns null before any MessageDigest is requested.
        if (text == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            return md.digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // The exception is only printed, and callers receive null.
            e.printStackTrace();
        }
        return null;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The high nibble comes first, and masking with 0xF after the shift drops
            // sign-extended bits. A byte of 0xF0 gives 'f' then '0'.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
