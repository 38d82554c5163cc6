/*
 * Serializable pairing of a device name and id with an int patrol state; it is the element type of
 * DpRiskCheckTaskVO's children list.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class DpRiskCheckStateVO implements Serializable {
    private int state;
    private String deviceName;
    private String deviceId;

    /**
     * Declaring the three-argument constructor removes Java's implicit no-argument one, so this
     * empty constructor keeps new DpRiskCheckStateVO() available, leaving state 0 and both strings
     * null.
     */
    public DpRiskCheckStateVO() {
    }

    /**
     * @param state 巡检状态
     * @param deviceName 设备名称
     * @param deviceId 设备标识
     */
    public DpRiskCheckStateVO(int state, String deviceName, String deviceId) {
        this.state = state;
        this.deviceName = deviceName;
        this.deviceId = deviceId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

}
