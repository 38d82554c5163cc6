package com.calratro.iot.user.util.nfc;

/**
 * 字节与数值的转换（蓝牙数据包）
 */
public class ByteUtil {

    /**
     * long 按高位在前写入8个字节
     *
     * @param dst    目标数组
     * @param value  数值
     * @param offset 写入的起始位置
     */
    public static void setLong(byte[] dst, long value, int offset) {
        for (int i = 0; i < 8; i++) {
            dst[offset + i] = (byte) (value >>> (56 - 8 * i));
        }
    }

    /**
     * 两个字节（高位在前）转为有符号 short
     */
    public static short bytes2short(byte[] bytes) {
        return (short) (((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF));
    }

    /**
     * short 按低位在前写入2个字节
     *
     * @param value  数值
     * @param dst    目标数组
     * @param offset 写入的起始位置
     */
    public static void shortToByte_LH(short value, byte[] dst, int offset) {
        dst[offset] = (byte) (value & 0xFF);
        dst[offset + 1] = (byte) ((value >> 8) & 0xFF);
    }
}
