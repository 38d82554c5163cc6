/*
 * Plain holder for one event row: five strings and two long timestamps, each reached through a
 * getter and setter pair with no checks.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

/**
 * 今日事件（报警/预警/故障/隐患）：内容、类型、所属设备、状态（"未处理"/"处理中"/其它为已处理）、处理人；
 * ctime 报警发生时间，createTime 报修时间（毫秒，报警记录为 0）
 */
public class TodayEventVo implements Serializable {
    private String content;
    private String typeName;
    private String deviceName;
    /**
     * state is plain text and is not limited to the named values, so code reading it must handle
     * other strings and null as well.
     */
    private String state;
    private String operator;
    /**
     * ctime and createTime are primitive longs, so a missing value reads as 0, never null; code
     * that tells record kinds apart by createTime must test it against 0.
     */
    private long ctime;
    private long createTime;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
