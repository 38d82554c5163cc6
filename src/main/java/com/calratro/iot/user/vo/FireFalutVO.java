/*
 * Holds one fault record: two Long times, ctime and htime, plus device name, content, a state
 * string, operator and typeName.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class FireFalutVO implements Serializable {
    /**
     * Both time fields are boxed Long and stay null until set, so formatting them needs a null
     * check; this class fixes no unit for them.
     */
    private Long ctime;
    private String deviceName;
    private String content;
    /**
     * state is text here, while EventVO keeps its state as an Integer, so the two record types
     * need different comparisons.
     */
    private String state;
    private Long htime;
    private String operator;
    /**
     * typeName is stored exactly as passed to the setter, with no lookup or check.
     */
    private String typeName;

    public Long getCtime() {
        return ctime;
    }

    public void setCtime(Long ctime) {
        this.ctime = ctime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Long getHtime() {
        return htime;
    }

    public void setHtime(Long htime) {
        this.htime = htime;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

}
