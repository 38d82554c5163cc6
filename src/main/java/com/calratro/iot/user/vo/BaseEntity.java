package com.calratro.iot.user.vo;

import java.io.Serializable;

/**
 * 实体基类，带有记录标识
 */
public class BaseEntity implements Serializable {
    /** 标识 */
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * @param value 字符串
     * @return value 为 null 时返回 ""，否则原样返回
     */
    protected String notNull(String value) {
        return value == null ? "" : value;
    }
}
