/*
 * Describes one device row in a gateway list: identifiers and type codes, display names, several
 * state strings, a RealValueBean and a list of ControlBean key/value entries. Every scalar field
 * is a String, including ratedCapacity and voltageVariation, so nothing is parsed or checked here
 * and callers convert values themselves. Getters return the stored objects, so edits to the
 * returned list or bean change this row.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;
import java.util.List;

public class GatewayListVO implements Serializable {
    /**
     * The id-like fields deviceTypeSid, deviceId, modelSid, modelId and partId are separate
     * values, and none of them is derived from another here.
     */
    private String deviceTypeSid;
    private String deviceId;
    /**
     * Kept as text; Float.parseFloat("0.4") gives 0.4f, but a null value throws
     * NullPointerException and a blank one throws NumberFormatException.
     */
    private String voltageVariation;
    private String ratedCapacity;
    private String deviceName;
    /**
     * state, airState, modelState and automatic are four independent strings, and setting one does
     * not update the others.
     */
    private String state;
    private String deviceCategory;
    /**
     * The RealValueBean is only held here and is null until set.
     */
    private RealValueBean realValue;
    private String partTypeCode;
    private String deviceType;
    /**
     * Null until set; entries keep the order of the list given, and duplicate keys are not merged,
     * so a lookup by key must decide which entry wins.
     */
    private List<ControlBean> control;
    private String productNum;
    private String num;
    private String modelSid;
    private String airState;
    private String model;
    private String automatic;
    private String modelId;
    private String name;
    private String partId;
    private String modelState;

    public String getDeviceTypeSid() {
        return deviceTypeSid;
    }

    public void setDeviceTypeSid(String deviceTypeSid) {
        this.deviceTypeSid = deviceTypeSid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getVoltageVariation() {
        return voltageVariation;
    }

    public void setVoltageVariation(String voltageVariation) {
        this.voltageVariation = voltageVariation;
    }

    public String getRatedCapacity() {
        return ratedCapacity;
    }

    public void setRatedCapacity(String ratedCapacity) {
        this.ratedCapacity = ratedCapacity;
    }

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

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public RealValueBean getRealValue() {
        return realValue;
    }

    public void setRealValue(RealValueBean realValue) {
        this.realValue = realValue;
    }

    public String getPartTypeCode() {
        return partTypeCode;
    }

    public void setPartTypeCode(String partTypeCode) {
        this.partTypeCode = partTypeCode;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public List<ControlBean> getControl() {
        return control;
    }

    public void setControl(List<ControlBean> control) {
        this.control = control;
    }

    public String getProductNum() {
        return productNum;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getModelSid() {
        return modelSid;
    }

    public void setModelSid(String modelSid) {
        this.modelSid = modelSid;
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

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public String getModelState() {
        return modelState;
    }

    public void setModelState(String modelState) {
        this.modelState = modelState;
    }

    /**
     * Static nested, so these entries can be built and serialized without a GatewayListVO; key and
     * value are plain strings with no checks.
     */
    public static class ControlBean implements Serializable {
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

}
