/*
 * A name and value pair, both stored as text, with no logic.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

/**
 * 排行榜（用电前五）的一项：名称与数值
 */
public class ReportVo implements Serializable {
    private String name;
    /**
     * Text, not a number, so sort numerically only after parsing, and handle null.
     */
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
