/*
 * Serializable record of one device reading with a single point value, the device and part
 * identifiers, a part type code and a state, all as strings. Unlike ElecAssistAirVO, which carries
 * a list of points, this holds exactly one value and has no unit field.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class ElecAssistVO implements Serializable {
    /**
     * Kept as text, so a caller needing a number must parse it and handle null.
     */
    private String pointValue;
    private String deviceName;
    private String state;
    private String deviceId;
    private String partId;
    private String partTypeCode;

    public String getPointValue() {
        return pointValue;
    }

    public void setPointValue(String pointValue) {
        this.pointValue = pointValue;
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

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public String getPartTypeCode() {
        return partTypeCode;
    }

    public void setPartTypeCode(String partTypeCode) {
        this.partTypeCode = partTypeCode;
    }

}
