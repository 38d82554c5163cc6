/*
 * Groups power readings into two single entries (power-supply mode and work pattern) and four
 * lists (current, voltage, load rate and battery temperature). Every entry, single or listed, uses
 * the same nested name/value/unit triple, so each reading is read the same way. Any field may be
 * null, and the lists may also be empty.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;
import java.util.List;

public class PowerBean implements Serializable {
    /**
     * A single entry rather than a list, null when it is absent.
     */
    private WorkPatternDTO powerSupplyMode;
    private WorkPatternDTO workPattern;
    /**
     * Each list may be null or empty. The runtime list instance must itself be Serializable for
     * this bean to serialize.
     */
    private List<WorkPatternDTO> electricityList;
    private List<WorkPatternDTO> voltageList;
    private List<WorkPatternDTO> loadRateList;
    private List<WorkPatternDTO> batteryTempList;

    public WorkPatternDTO getPowerSupplyMode() {
        return powerSupplyMode;
    }

    public void setPowerSupplyMode(WorkPatternDTO powerSupplyMode) {
        this.powerSupplyMode = powerSupplyMode;
    }

    public WorkPatternDTO getWorkPattern() {
        return workPattern;
    }

    public void setWorkPattern(WorkPatternDTO workPattern) {
        this.workPattern = workPattern;
    }

    public List<WorkPatternDTO> getElectricityList() {
        return electricityList;
    }

    public void setElectricityList(List<WorkPatternDTO> electricityList) {
        this.electricityList = electricityList;
    }

    public List<WorkPatternDTO> getVoltageList() {
        return voltageList;
    }

    public void setVoltageList(List<WorkPatternDTO> voltageList) {
        this.voltageList = voltageList;
    }

    public List<WorkPatternDTO> getLoadRateList() {
        return loadRateList;
    }

    public void setLoadRateList(List<WorkPatternDTO> loadRateList) {
        this.loadRateList = loadRateList;
    }

    public List<WorkPatternDTO> getBatteryTempList() {
        return batteryTempList;
    }

    public void setBatteryTempList(List<WorkPatternDTO> batteryTempList) {
        this.batteryTempList = batteryTempList;
    }

    /**
     * A generic name/value/unit triple. The value is text, so numbers keep their original
     * formatting, and any parsing is left to the caller, who must handle null or non-numeric text.
     */
    public static class WorkPatternDTO implements Serializable {
        private String name;
        private String value;
        private String unit;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }

}
