/*
 * Encodes bytes as lowercase hex by looking up each nibble in the DIGITS table.
 */
package com.calratro.iot.user.util.nfc;

/**
 * 十六进制编码（NFC 卡号、蓝牙数据）
 */
public class Hex {

    private static final char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * @return 每字节两位的小写十六进制字符串，如 {0x04, (byte) 0xA2} 为 "04a2"
     */
    public static String encodeHexString(byte[] data) {
        // The output is exactly twice the input length, and an empty array gives "".
        char[] out = new char[data.length * 2];
        for (int i = 0, j = 0; i < data.length; i++) {
            // The mask after the shift removes sign extension, so (byte) 0xF0 >> 4 is -1 but still
            // indexes 15, giving 'f'.
            out[j++] = DIGITS[(data[i] >> 4) & 0x0F];
            out[j++] = DIGITS[data[i] & 0x0F];
        }
        return new String(out);
    }
}
