package com.calratro.iot.user.util;

import android.graphics.Color;

/**
 * 颜色工具类
 */
public class ColorUtil {

    /**
     * @param hex 颜色，如 "#F78A8A" 或 "#80F78A8A"
     * @return 颜色值
     */
    public static int hex2Int(String hex) {
        return Color.parseColor(hex);
    }

    /**
     * 两个颜色之间按比例插值（含透明度）
     *
     * @param startColor 起始颜色
     * @param endColor   结束颜色
     * @param fraction   比例，0 为起始颜色，1 为结束颜色
     * @return 插值后的颜色
     */
    public static int computeColor(int startColor, int endColor, float fraction) {
        fraction = Math.max(0f, Math.min(1f, fraction));
        int a = (int) (Color.alpha(startColor) + (Color.alpha(endColor) - Color.alpha(startColor)) * fraction);
        int r = (int) (Color.red(startColor) + (Color.red(endColor) - Color.red(startColor)) * fraction);
        int g = (int) (Color.green(startColor) + (Color.green(endColor) - Color.green(startColor)) * fraction);
        int b = (int) (Color.blue(startColor) + (Color.blue(endColor) - Color.blue(startColor)) * fraction);
        return Color.argb(a, r, g, b);
    }
}
