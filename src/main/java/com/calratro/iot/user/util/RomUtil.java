/*
 * Detects the phone's vendor family by matching lowercase substrings against Build.MANUFACTURER
 * and Build.BRAND. Each public check passes its own name list to the shared matcher, which returns
 * true on the first hit. The checks are not exclusive of each other.
 */
package com.calratro.iot.user.util;

import android.os.Build;

import java.util.Locale;

/**
 * 判断手机厂商系统（选择厂商推送通道）
 */
public class RomUtil {

    /** 小米（MIUI） **/
    public static boolean isMiui() {
        return is("xiaomi", "redmi");
    }

    /** 华为、荣耀（EMUI） **/
    public static boolean isEmui() {
        return is("huawei", "honor");
    }

    /** OPPO（ColorOS） **/
    public static boolean isOppo() {
        return is("oppo", "realme", "oneplus");
    }

    /** vivo（FuntouchOS） **/
    public static boolean isVivo() {
        return is("vivo", "iqoo");
    }

    private static boolean is(String... names) {
        // A null field becomes an empty string, which contains none of the names. Locale.ROOT
        // keeps the lowercasing independent of the device language.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
        for (String name : names) {
            // The match is by substring, so a brand "OnePlus" lowercased to "oneplus" makes
            // isOppo() true.
            if (manufacturer.contains(name) || brand.contains(name)) {
                return true;
            }
        }
        return false;
    }
}
