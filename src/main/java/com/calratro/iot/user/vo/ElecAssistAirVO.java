/*
 * Serializable reading set for one device: its name, a state string and a list of PointValueVO
 * entries, each giving one measured point's name, id, unit, type code and value. All values are
 * text passed through unchanged, so units and numbers stay separate and any arithmetic must parse
 * the value itself.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;
import java.util.List;

public class ElecAssistAirVO implements Serializable {
    /**
     * Null until setPointValues runs; the list given is stored by reference, not copied.
     */
    private List<PointValueVO> pointValues;
    private String state;
    private String deviceName;

    public List<PointValueVO> getPointValues() {
        return pointValues;
    }

    public void setPointValues(List<PointValueVO> pointValues) {
        this.pointValues = pointValues;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * A static nested class, so a PointValueVO can be created on its own without an
     * ElecAssistAirVO instance.
     */
    public static class PointValueVO implements Serializable {
        private String name;
        private String pointId;
        private String unit;
        private String pointTypeCode;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPointId() {
            return pointId;
        }

        public void setPointId(String pointId) {
            this.pointId = pointId;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getPointTypeCode() {
            return pointTypeCode;
        }

        public void setPointTypeCode(String pointTypeCode) {
            this.pointTypeCode = pointTypeCode;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

}
