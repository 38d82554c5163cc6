/*
 * Minimal popup-menu item with only a name and a selected flag.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

/**
 * 弹出菜单的一项：名称，select 为当前选中
 */
public class PopMenuVO1 implements Serializable {
    private String name;
    /**
     * Defaults to false, so a new item starts unselected.
     */
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
