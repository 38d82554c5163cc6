/*
 * Plain holder for one spray device row: six String fields, each read and set through its own
 * getter and setter pair, with no checks or derived values.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

/**
 * 喷淋设备（device_parts/spray_statistic 的一项）：名称、所属建筑、位置、状态（"0" 上线，"1" 离线）
 */
public class SprayStatisticVo implements Serializable {
    private String id;
    private String name;
    private String buildingName;
    private String position;
    /**
     * partStateCode is text, so compare it with equals rather than as a number; partStateName is
     * stored separately, and nothing here keeps the name in step with the code.
     */
    private String partStateCode;
    private String partStateName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPartStateCode() {
        return partStateCode;
    }

    public void setPartStateCode(String partStateCode) {
        this.partStateCode = partStateCode;
    }

    public String getPartStateName() {
        return partStateName;
    }

    public void setPartStateName(String partStateName) {
        this.partStateName = partStateName;
    }
}
