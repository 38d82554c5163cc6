/*
 * Describes a group of readings for one measure point: a recList of MeasurePointRec entries,
 * location names, state and value text, type codes, and water figures with their alarm limits.
 * MeasurePointRec extends this class, so a group and each of its readings carry the same fields
 * with the same types.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;
import java.util.List;

public class MeasurePointRecList implements Serializable {
    /**
     * Holds instances of the subclass of this very class and is null until set. The getter returns
     * the stored list itself, so changes made through it show up here.
     */
    private List<MeasurePointRec> recList;
    private String partName;
    private String buildingName;
    private String state;
    private String value;
    private String pointType;
    private String type;
    /**
     * The four Float fields stay null until their setters run. Those setters take a primitive
     * float, so once set a field cannot be cleared back to null that way. Unboxing an unset getter
     * result throws NullPointerException.
     */
    private Float waterRatio;
    private Float capacity;
    /**
     * highAlarmValue and lowAlarmValue are stored as given; nothing checks that the low limit lies
     * below the high one.
     */
    private Float highAlarmValue;
    private Float lowAlarmValue;
    private String stateName;
    private String name;

    public List<MeasurePointRec> getRecList() {
        return recList;
    }

    public void setRecList(List<MeasurePointRec> recList) {
        this.recList = recList;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPointType() {
        return pointType;
    }

    public void setPointType(String pointType) {
        this.pointType = pointType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Float getWaterRatio() {
        return waterRatio;
    }

    public void setWaterRatio(float waterRatio) {
        this.waterRatio = waterRatio;
    }

    public Float getCapacity() {
        return capacity;
    }

    public void setCapacity(float capacity) {
        this.capacity = capacity;
    }

    public Float getHighAlarmValue() {
        return highAlarmValue;
    }

    public void setHighAlarmValue(float highAlarmValue) {
        this.highAlarmValue = highAlarmValue;
    }

    public Float getLowAlarmValue() {
        return lowAlarmValue;
    }

    public void setLowAlarmValue(float lowAlarmValue) {
        this.lowAlarmValue = lowAlarmValue;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
