/*
 * Serializable bean for one measuring point, holding its id, name, unit, value and type code as
 * strings that each getter and setter stores or returns unchanged.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class WaterAssistVO implements Serializable {
    private String pointId;
    private String name;
    private String unit;
    /**
     * The value stays as text, so callers must parse it themselves; no number format or unit
     * conversion happens here, and it can be null.
     */
    private String pointValue;
    private String pointTypeCode;

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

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

    public String getPointValue() {
        return pointValue;
    }

    public void setPointValue(String pointValue) {
        this.pointValue = pointValue;
    }

    public String getPointTypeCode() {
        return pointTypeCode;
    }

    public void setPointTypeCode(String pointTypeCode) {
        this.pointTypeCode = pointTypeCode;
    }

}
