/*
 * Carries one device's name, device type id, a single point value and a list of BatteryBean point
 * values; each accessor stores or returns its field as given.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;
import java.util.List;

public class UpsVO implements Serializable {
    private String deviceName;
    private String deviceTypeSid;
    private String pointValue;
    /**
     * pointValue and pointValues are independent, so setting one does not update the other; the
     * list is kept by reference and is null until set.
     */
    private List<BatteryBean> pointValues;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceTypeSid() {
        return deviceTypeSid;
    }

    public void setDeviceTypeSid(String deviceTypeSid) {
        this.deviceTypeSid = deviceTypeSid;
    }

    public String getPointValue() {
        return pointValue;
    }

    public void setPointValue(String pointValue) {
        this.pointValue = pointValue;
    }

    public List<BatteryBean> getPointValues() {
        return pointValues;
    }

    public void setPointValues(List<BatteryBean> pointValues) {
        this.pointValues = pointValues;
    }
}
