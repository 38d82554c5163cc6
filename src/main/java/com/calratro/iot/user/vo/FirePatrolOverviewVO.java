/*
 * Holds a pressNum, a device name and an install place for one patrol overview row.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class FirePatrolOverviewVO implements Serializable {
    /**
     * pressNum is text, so it is not range-checked and must be parsed before any numeric
     * comparison.
     */
    private String pressNum;
    private String deviceName;
    private String installPlace;

    public String getPressNum() {
        return pressNum;
    }

    public void setPressNum(String pressNum) {
        this.pressNum = pressNum;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getInstallPlace() {
        return installPlace;
    }

    public void setInstallPlace(String installPlace) {
        this.installPlace = installPlace;
    }

}
