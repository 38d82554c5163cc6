/*
 * Summarizes one device type, keyed by deviceTypeSid, with its name and its sum, normal and
 * abnormal counts. The three counts are Strings, so they must be parsed before arithmetic, and
 * nothing here checks that normal plus abnormal equals sum.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class SystemDeviceVO implements Serializable {
    private String deviceTypeSid;
    private String name;
    private String sum;
    private String normal;
    private String abnormal;

    public String getDeviceTypeSid() {
        return deviceTypeSid;
    }

    public void setDeviceTypeSid(String deviceTypeSid) {
        this.deviceTypeSid = deviceTypeSid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public String getAbnormal() {
        return abnormal;
    }

    public void setAbnormal(String abnormal) {
        this.abnormal = abnormal;
    }

}
