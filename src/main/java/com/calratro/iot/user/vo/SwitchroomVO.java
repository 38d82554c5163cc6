/*
 * Describes one switch room: name, position, owning department id and name, company, voltage level
 * code and name, cabinet, incoming line and circuit values, a linked device id and an
 * important-part type with its code. Fields not declared here come from BaseEntity. Each accessor
 * stores or returns one string with no checks, so empty or null values pass through unchanged.
 */
package com.calratro.iot.user.vo;

/**
 * 配电房VO
 */
public class SwitchroomVO extends BaseEntity {

	/** 名称 */
	private String name;

	/** 位置 */
	private String position;

	/** 所属部门SID */
	private String belongsId;

	/** 所属部门名称 */
	private String belongsName;

	/** 所属公司 */
	private String orgId;

	/** 电压等级 */
	private String voltageLevel;

	/** 开关柜编号 */
	private String switchCabinetNum;

	/** 进线 */
	private String incomingLineNum;

	/** 配电回路 */
	private String distributionCircuitNum;

	/** 关联设备SID */
	private String deviceId;

	/** 配电房重要部位类型 */
	private String importantPartType;

	/**
	 * Kept beside importantPartType as a separate string; setting one never updates the other, so
	 * callers must set both.
	 */
	private String partTypeCode;

	/** 电压等级名称 */
	private String voltageLevelName;

	/**
	 * Paired fields such as belongsId and belongsName, or voltageLevel and voltageLevelName, are
	 * independent here, so changing an id does not refresh its name.
	 */
	public String getImportantPartType() {
		return importantPartType;
	}

	public void setImportantPartType(String importantPartType) {
		this.importantPartType = importantPartType;
	}

	public String getPartTypeCode() {
		return partTypeCode;
	}

	public void setPartTypeCode(String partTypeCode) {
		this.partTypeCode = partTypeCode;
	}

	public String getVoltageLevelName() {
		return voltageLevelName;
	}

	public void setVoltageLevelName(String voltageLevelName) {
		this.voltageLevelName = voltageLevelName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getBelongsId() {
		return belongsId;
	}

	public void setBelongsId(String belongsId) {
		this.belongsId = belongsId;
	}

	public String getBelongsName() {
		return belongsName;
	}

	public void setBelongsName(String belongsName) {
		this.belongsName = belongsName;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getVoltageLevel() {
		return voltageLevel;
	}

	public void setVoltageLevel(String voltageLevel) {
		this.voltageLevel = voltageLevel;
	}

	public String getSwitchCabinetNum() {
		return switchCabinetNum;
	}

	public void setSwitchCabinetNum(String switchCabinetNum) {
		this.switchCabinetNum = switchCabinetNum;
	}

	public String getIncomingLineNum() {
		return incomingLineNum;
	}

	public void setIncomingLineNum(String incomingLineNum) {
		this.incomingLineNum = incomingLineNum;
	}

	public String getDistributionCircuitNum() {
		return distributionCircuitNum;
	}

	public void setDistributionCircuitNum(String distributionCircuitNum) {
		this.distributionCircuitNum = distributionCircuitNum;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

}
