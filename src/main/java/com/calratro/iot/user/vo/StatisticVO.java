/*
 * Describes one device for a statistics view. It holds identity strings (deviceName, sid, num,
 * deviceId, productNum, partTypeCode), status strings (state, airState, model, automatic), six
 * lists of measurement points and one list of control entries. Every field is a plain String or
 * List set through a setter, with no checks, defaults or derived values, so any list may be null
 * and every number arrives as text. PointsVO carries the name, unit and value of one reading;
 * ControlVO pairs a key with a value.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;
import java.util.List;

public class StatisticVO implements Serializable {
    private String deviceName;
    private String state;
    private String airState;
    private String model;
    private String automatic;
    /**
     * tripping, electricCurrent, leakage, voltage, temperature and power share the PointsVO shape,
     * so one rendering routine can serve all six. Each list is independent of the others and may
     * differ in length or be null.
     */
    private List<PointsVO> tripping;
    private List<PointsVO> electricCurrent;
    private List<PointsVO> leakage;
    private List<PointsVO> voltage;
    private List<PointsVO> temperature;
    private List<PointsVO> power;
    /**
     * Controls are held as key/value string pairs rather than as named fields, so the set of keys
     * is whatever the input supplies.
     */
    private List<ControlVO> control;
    private String partTypeCode;
    /**
     * info20423 is stored and returned exactly as given; nothing in this class reads or interprets
     * it.
     */
    private String info20423;
    private String productNum;
    private String sid;
    private String num;
    /**
     * deviceId, sid and num are separate strings, and nothing here keeps them consistent with one
     * another.
     */
    private String deviceId;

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

    public String getAirState() {
        return airState;
    }

    public void setAirState(String airState) {
        this.airState = airState;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getAutomatic() {
        return automatic;
    }

    public void setAutomatic(String automatic) {
        this.automatic = automatic;
    }

    public List<PointsVO> getTripping() {
        return tripping;
    }

    public void setTripping(List<PointsVO> tripping) {
        this.tripping = tripping;
    }

    public List<PointsVO> getElectricCurrent() {
        return electricCurrent;
    }

    public void setElectricCurrent(List<PointsVO> electricCurrent) {
        this.electricCurrent = electricCurrent;
    }

    public List<PointsVO> getLeakage() {
        return leakage;
    }

    public void setLeakage(List<PointsVO> leakage) {
        this.leakage = leakage;
    }

    public List<PointsVO> getVoltage() {
        return voltage;
    }

    public void setVoltage(List<PointsVO> voltage) {
        this.voltage = voltage;
    }

    public List<PointsVO> getTemperature() {
        return temperature;
    }

    public void setTemperature(List<PointsVO> temperature) {
        this.temperature = temperature;
    }

    public List<PointsVO> getPower() {
        return power;
    }

    public void setPower(List<PointsVO> power) {
        this.power = power;
    }

    public List<ControlVO> getControl() {
        return control;
    }

    public void setControl(List<ControlVO> control) {
        this.control = control;
    }

    public String getPartTypeCode() {
        return partTypeCode;
    }

    public void setPartTypeCode(String partTypeCode) {
        this.partTypeCode = partTypeCode;
    }

    public String getInfo20423() {
        return info20423;
    }

    public void setInfo20423(String info20423) {
        this.info20423 = info20423;
    }

    public String getProductNum() {
        return productNum;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * One control entry. Both key and value are free text, and a list may hold duplicate keys
     * because nothing merges or rejects them.
     */
    public static class ControlVO implements Serializable {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * One measurement point. value and unit stay as separate strings and value is not parsed, so
     * an empty or non-numeric value passes through unchanged.
     */
    public static class PointsVO implements Serializable {
        private String name;
        private String unit;
        private String value;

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
    }

}
