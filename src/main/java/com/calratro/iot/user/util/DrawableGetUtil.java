/*
 * Builds rectangular GradientDrawable backgrounds with per-corner radii, either in one solid color
 * or as a left-to-right gradient over several colors. Both overloads share the shape and corner
 * setup and differ only in how the fill is set.
 */
package com.calratro.iot.user.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * 代码生成圆角背景
 */
public class DrawableGetUtil {

    /**
     * 纯色圆角背景
     *
     * @param radii 四个角的半径，8个值（左上、右上、右下、左下，各 x、y）
     * @param color 颜色
     */
    public static Drawable getNeedDrawable(float[] radii, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(radii);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * 从左到右渐变的圆角背景
     *
     * @param radii  四个角的半径，8个值（左上、右上、右下、左下，各 x、y）
     * @param colors 渐变颜色
     */
    public static Drawable getNeedDrawable(float[] radii, int[] colors) {
        // The constructor takes the orientation and the colors array together and spreads the
        // colors evenly from left to right.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(radii);
        return drawable;
    }
}
