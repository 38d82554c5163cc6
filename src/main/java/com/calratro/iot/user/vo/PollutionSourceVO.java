/*
 * Mutable serializable record for one pollution source: its id, name, number, owning enterprise
 * id, type, factor, address, seven integer limit and stop settings, and two long timestamps. Every
 * accessor reads or writes one field with no checks, so any value, including null or a negative
 * number, is stored as given and callers must validate it.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

/**
 * @Description: 污染源VO
 */
public class PollutionSourceVO implements Serializable {
	/**
	 * id
	 */
	private int id;

	/**
	 * 名称
	 */
	private String name;

	/**
	 * 编号
	 */
	private String number;

	/**
	 * 企业id
	 */
	private int depId;

	/**
	 * 污染类别
	 */
	private String pollutionType;

	/**
	 * 污染因子
	 */
	private String pollutionFactor;

	/**
	 * 地址
	 */
	private String address;

	/**
	 * The seven int settings from here down to stopRatedMaxTime are primitives, so an unset one
	 * reads as 0 and zero cannot be told apart from missing; this class fixes no unit or range for
	 * any of them.
	 */
	private int limitElectricCoefficient;

	private int limitMaxTime;

	private int conRatedPower;

	private int stopElectricMaxTime;

	private int stopMaxElectric;

	private int stopMaxPower;

	private int stopRatedMaxTime;
	/**
	 * 创建时间
	 */
	private long createTime;
	/**
	 * 更新时间
	 */
	private long updateTime;

	/**
	 * Accessors follow the alphabetical order of property names, not field order, which helps when
	 * looking for a pair; each is a plain read or write.
	 */
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getConRatedPower() {
		return conRatedPower;
	}

	public void setConRatedPower(int conRatedPower) {
		this.conRatedPower = conRatedPower;
	}

	public long getCreateTime() {
		return createTime;
	}

	/**
	 * Timestamps are long values with no unit or zone set here; a new instance holds 0 in both
	 * until they are set.
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getDepId() {
		return depId;
	}

	public void setDepId(int depId) {
		this.depId = depId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLimitElectricCoefficient() {
		return limitElectricCoefficient;
	}

	public void setLimitElectricCoefficient(int limitElectricCoefficient) {
		this.limitElectricCoefficient = limitElectricCoefficient;
	}

	public int getLimitMaxTime() {
		return limitMaxTime;
	}

	public void setLimitMaxTime(int limitMaxTime) {
		this.limitMaxTime = limitMaxTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getPollutionFactor() {
		return pollutionFactor;
	}

	public void setPollutionFactor(String pollutionFactor) {
		this.pollutionFactor = pollutionFactor;
	}

	public String getPollutionType() {
		return pollutionType;
	}

	public void setPollutionType(String pollutionType) {
		this.pollutionType = pollutionType;
	}

	public int getStopElectricMaxTime() {
		return stopElectricMaxTime;
	}

	public void setStopElectricMaxTime(int stopElectricMaxTime) {
		this.stopElectricMaxTime = stopElectricMaxTime;
	}

	public int getStopMaxElectric() {
		return stopMaxElectric;
	}

	public void setStopMaxElectric(int stopMaxElectric) {
		this.stopMaxElectric = stopMaxElectric;
	}

	public int getStopMaxPower() {
		return stopMaxPower;
	}

	public void setStopMaxPower(int stopMaxPower) {
		this.stopMaxPower = stopMaxPower;
	}

	public int getStopRatedMaxTime() {
		return stopRatedMaxTime;
	}

	public void setStopRatedMaxTime(int stopRatedMaxTime) {
		this.stopRatedMaxTime = stopRatedMaxTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
