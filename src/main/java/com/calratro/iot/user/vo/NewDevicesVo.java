/*
 * Holds three strings, name, floor and buildingName, behind plain accessors; every field is null
 * until its setter runs.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class NewDevicesVo implements Serializable {
    private String name;
    /**
     * floor is a String, so sorting by it compares text, not numbers.
     */
    private String floor;
    private String buildingName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

}
