/*
 * Plain holder for one category tag; it only stores the values it is given.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

/**
 * 消防监控的分类标签：名称、类型代码（bj 报警、yj 预警、pb 屏蔽 ...），select 为当前选中
 */
public class FireConVO implements Serializable {
    private String name;
    private String type;
    /**
     * Boxed Boolean that may be null; using it directly in an if unboxes it and throws
     * NullPointerException, so Boolean.TRUE.equals(select) is the safe test when it might be
     * unset.
     */
    private Boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getSelect() {
        return select;
    }

    public void setSelect(Boolean select) {
        this.select = select;
    }
}
