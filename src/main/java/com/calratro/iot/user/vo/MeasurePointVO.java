/*
 * Holds one measure point for a list: the identifiers id, pointId and pointTypeCode, names, value
 * text, a selected flag, a boxed Long displayIcon and an int displayButton. The accessors store
 * and return values unchanged. selected and displayButton are primitives that default to false and
 * 0, while every boxed or String field stays null until set.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class MeasurePointVO implements Serializable {
    private String name;
    private String unit;
    /**
     * value and pointValue are two independent strings; setting one does not touch the other.
     */
    private String value;
    private boolean selected;
    private Long displayIcon;
    private String pointValue;
    private String state;
    /**
     * id and pointId are separate fields, each set on its own; nothing here keeps them equal.
     */
    private String id;
    private String pointTypeCode;
    private String pointTypeName;
    /**
     * This is a primitive int, so an unset displayButton reads 0 and cannot be told apart from an
     * explicit 0.
     */
    private int displayButton;
    private String pointId;
    private String deviceName;
    /**
     * The part name is held as given alongside deviceName; neither is derived from the other.
     */
    private String deviceImpPartName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Long getDisplayIcon() {
        return displayIcon;
    }

    public void setDisplayIcon(Long displayIcon) {
        this.displayIcon = displayIcon;
    }

    public String getPointValue() {
        return pointValue;
    }

    public void setPointValue(String pointValue) {
        this.pointValue = pointValue;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPointTypeCode() {
        return pointTypeCode;
    }

    public void setPointTypeCode(String pointTypeCode) {
        this.pointTypeCode = pointTypeCode;
    }

    public String getPointTypeName() {
        return pointTypeName;
    }

    public void setPointTypeName(String pointTypeName) {
        this.pointTypeName = pointTypeName;
    }

    public int getDisplayButton() {
        return displayButton;
    }

    public void setDisplayButton(int displayButton) {
        this.displayButton = displayButton;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceImpPartName() {
        return deviceImpPartName;
    }

    public void setDeviceImpPartName(String deviceImpPartName) {
        this.deviceImpPartName = deviceImpPartName;
    }

}
