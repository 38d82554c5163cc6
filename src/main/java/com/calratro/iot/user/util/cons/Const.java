package com.calratro.iot.user.util.cons;

import android.graphics.Color;

/**
 * 常量
 */
public class Const {

    /** 曲线图各条线的颜色，0 今天，1 昨天，其后依次为更多的线 **/
    public static final int[] chart_color = new int[]{
            Color.parseColor("#1E90FF"),
            Color.parseColor("#FF9800"),
            Color.parseColor("#2FC25B"),
            Color.parseColor("#F04864"),
            Color.parseColor("#8543E0"),
            Color.parseColor("#13C2C2"),
            Color.parseColor("#FACC14"),
            Color.parseColor("#3436C7"),
            Color.parseColor("#D0021B"),
            Color.parseColor("#8B572A")
    };
}
