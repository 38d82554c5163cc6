/*
 * Serializable entry in an access-control open-door history, with its four values stored and
 * returned unchanged.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

/**
 * 门禁开门记录
 */
public class DoorRecordVO implements Serializable {
    /** 门禁名称 */
    private String deviceName;
    /** 开门人 */
    private String operator;
    /** 开门方式/说明 */
    private String content;
    /** 开门时间（毫秒） */
    private Long ctime;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the boxed Long, so unboxing a record without a time into a long throws
     * NullPointerException.
     */
    public Long getCtime() {
        return ctime;
    }

    public void setCtime(Long ctime) {
        this.ctime = ctime;
    }
}
