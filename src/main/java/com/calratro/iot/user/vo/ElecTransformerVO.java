/*
 * Describes one transformer entry, extends BaseEntity, and holds type, rating, position, address
 * and identifier fields with no logic of its own. Unlike DeviceVO, rated capacity, rated current
 * and voltage values are all Strings here, so callers must parse them before doing arithmetic.
 * Getters return the raw field, so unset values come back as null rather than an empty string.
 */
package com.calratro.iot.user.vo;

public class ElecTransformerVO extends BaseEntity {
    private String name;
    private String model;
    private String deviceTypeName;
    private String deviceTypeSid;
    private Long orgId;
    /**
     * Stored as a String, so a value such as "630" must be parsed before any numeric comparison,
     * and parsing fails on non-numeric text.
     */
    private String ratedCapacity;
    private String ratedCurrent;
    private String voltageLevel;
    private String voltageVariation;
    /**
     * A primitive int, so a missing value reads as 0 and cannot be told apart from an explicit 0.
     */
    private int state;
    /**
     * impPositionId and impPositionName are set separately, and nothing keeps them matching.
     */
    private Long impPositionId;
    private String impPositionName;
    /**
     * The two address strings have no link between them, and either may be null on its own.
     */
    private String hlsHdAddr;
    private String hlsAddr;
    /**
     * This identifier is kept as a String, unlike the Long ids above.
     */
    private String pointId;
    private String partTypeCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public String getDeviceTypeSid() {
        return deviceTypeSid;
    }

    public void setDeviceTypeSid(String deviceTypeSid) {
        this.deviceTypeSid = deviceTypeSid;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Long getImpPositionId() {
        return impPositionId;
    }

    public void setImpPositionId(Long impPositionId) {
        this.impPositionId = impPositionId;
    }

    public String getImpPositionName() {
        return impPositionName;
    }

    public void setImpPositionName(String impPositionName) {
        this.impPositionName = impPositionName;
    }

    public String getVoltageVariation() {
        return voltageVariation;
    }

    public void setVoltageVariation(String voltageVariation) {
        this.voltageVariation = voltageVariation;
    }

    public String getVoltageLevel() {
        return voltageLevel;
    }

    public void setVoltageLevel(String voltageLevel) {
        this.voltageLevel = voltageLevel;
    }

    public String getRatedCapacity() {
        return ratedCapacity;
    }

    public void setRatedCapacity(String ratedCapacity) {
        this.ratedCapacity = ratedCapacity;
    }

    public String getRatedCurrent() {
        return ratedCurrent;
    }

    public void setRatedCurrent(String ratedCurrent) {
        this.ratedCurrent = ratedCurrent;
    }

    public String getHlsHdAddr() {
        return hlsHdAddr;
    }

    public void setHlsHdAddr(String hlsHdAddr) {
        this.hlsHdAddr = hlsHdAddr;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getHlsAddr() {
        return hlsAddr;
    }

    public void setHlsAddr(String hlsAddr) {
        this.hlsAddr = hlsAddr;
    }

    public String getPartTypeCode() {
        return partTypeCode;
    }

    public void setPartTypeCode(String partTypeCode) {
        this.partTypeCode = partTypeCode;
    }
}
