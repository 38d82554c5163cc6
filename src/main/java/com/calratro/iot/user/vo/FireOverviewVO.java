/*
 * Holds one overview row: device name, system form name, position, state name and an id, all
 * strings.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class FireOverviewVO implements Serializable {
    private String deviceName;
    private String systemFormName;
    private String position;
    /**
     * stateName is display text; nothing here maps it to or from a code.
     */
    private String stateName;
    /**
     * id is a String and is not checked for null or blank here.
     */
    private String id;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getSystemFormName() {
        return systemFormName;
    }

    public void setSystemFormName(String systemFormName) {
        this.systemFormName = systemFormName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
