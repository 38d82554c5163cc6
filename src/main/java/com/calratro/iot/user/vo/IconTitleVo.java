/*
 * Holds a label made of an icon resource id, a title, a checked flag and optional background and
 * title colours. The three constructors all go through the two-argument one, so iconResId and
 * title are always assigned, while checked and the colours come only from the longer forms or from
 * setters.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class IconTitleVo implements Serializable {
    private String title;
    private boolean checked;
    private int iconResId;
    private String backgroundColor;
    /**
     * Colours are stored as strings and nothing here parses them, so a bad value only shows up
     * where it is parsed; they stay null when the two- or three-argument constructor is used.
     */
    private String titleColor;

    /**
     * @param iconResId 图标资源
     * @param title 标题
     */
    public IconTitleVo(int iconResId, String title) {
        // The other two constructors call this one first, so any setup added here runs for every
        // instance.
        this.iconResId = iconResId;
        this.title = title;
    }

    /**
     * @param iconResId 图标资源
     * @param title 标题
     * @param checked 是否选中
     */
    public IconTitleVo(int iconResId, String title, boolean checked) {
        this(iconResId, title);
        // Without this constructor or setChecked, checked stays false.
        this.checked = checked;
    }

    /**
     * @param iconResId 图标资源
     * @param title 标题
     * @param backgroundColor 背景颜色
     * @param titleColor 标题颜色
     */
    public IconTitleVo(int iconResId, String title, String backgroundColor, String titleColor) {
        this(iconResId, title);
        // This form does not set checked, so it stays false.
        this.backgroundColor = backgroundColor;
        this.titleColor = titleColor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

}
