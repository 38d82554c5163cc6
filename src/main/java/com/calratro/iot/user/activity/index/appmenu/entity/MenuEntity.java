/*
 * Serializable menu item made of an id, a title, an icon resource name and an editable flag. The
 * no-argument constructor leaves the strings null. The three-argument constructor sets id, title
 * and icon and leaves editable false. Lists of these are cast to Serializable and saved in the app
 * cache.
 */
package com.calratro.iot.user.activity.index.appmenu.entity;

import java.io.Serializable;

public class MenuEntity implements Serializable {
    private boolean editable;
    private String title;
    private String id;
    private String icon;

    public MenuEntity() {
    }

    /**
     * @param id 菜单编码
     * @param title 菜单名称
     * @param icon 图标资源名
     */
    public MenuEntity(String id, String title, String icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

}
