/*
 * Holds the request parameters for a repair order and adds repair fields to those inherited from
 * BaseParams. All members except addFilePath are plain accessors. addFilePath builds
 * repairFilePath one file at a time, so repeated calls pile up entries in call order.
 * setRepairFilePath replaces the whole string. Setting it to null makes the next addFilePath start
 * a new list instead of appending.
 */
package com.calratro.iot.user.vo.params;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * 添加维修驳回
 */
public class AddRepairOrderParams extends BaseParams {
	/** 事件ID */
	private int id;
	/** 数据状态 */
	private int dataState;
	/** 数据类型 */
	private int dataType;
	/** 处理状态 */
	private int state;
	/** 维修方案描述 */
	private String solution;
	/** 故障类别 故障 1 误报 2 */
	private int faultType;
	/** 维修数量 */
	private int repairAmount;
	/** 处理人id */
	private String handleUser;
	/** 费用 */
	private double cost;
	/** 维修单据（url列表用逗号隔开） */
	private String repairFilePath;
	/** 工作文件路径 */
	private List<String> workPaths;
	/** 工作参与人 */
	private List<String> workParticipantIds;

	public String getRepairFilePath() {
		return repairFilePath;
	}

	/**
	 * Overwrites any URLs collected by addFilePath. Passing null resets the list so the next
	 * addFilePath call starts from the first entry.
	 */
	public void setRepairFilePath(String repairFilePath) {
		this.repairFilePath = repairFilePath;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getDataState() {
		return dataState;
	}

	public void setDataState(int dataState) {
		this.dataState = dataState;
	}

	public String getSolution() {
		return solution;
	}

	public void setSolution(String solution) {
		this.solution = solution;
	}

	public int getFaultType() {
		return faultType;
	}

	public void setFaultType(int faultType) {
		this.faultType = faultType;
	}

	public int getRepairAmount() {
		return repairAmount;
	}

	public void setRepairAmount(int repairAmount) {
		this.repairAmount = repairAmount;
	}

	public String getHandleUser() {
		return handleUser;
	}

	public void setHandleUser(String handleUser) {
		this.handleUser = handleUser;
	}

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public List<String> getWorkPaths() {
		return workPaths;
	}

	/**
	 * Stores the caller's list reference, so later changes to that list show through this getter.
	 */
	public void setWorkPaths(List<String> workPaths) {
		this.workPaths = workPaths;
	}

	public List<String> getWorkParticipantIds() {
		return workParticipantIds;
	}

	/**
	 * Stores the reference as given, like setWorkPaths.
	 */
	public void setWorkParticipantIds(List<String> workParticipantIds) {
		this.workParticipantIds = workParticipantIds;
	}

	/**
	 * Appends one file URL to repairFilePath, which holds a comma-separated list. A null name is
	 * ignored. The joiner is "/", whatever the host OS. For
	 * a.jpg then b.jpg, the result is "<base>/app/ownerDepApp/a.jpg,<base>/app/ownerDepApp/b.jpg".
	 */
	public void addFilePath(final String fileName) {
		if (fileName == null) {
			return;
		}
		final String filePath = "http://oss-files.example"
				+ "/"
				+ String.format(Locale.CHINA, "app/ownerDepApp/%s", fileName);
		// Only null counts as empty here. Any other current value gets a comma and the new URL
		// appended, so two calls with a.jpg and b.jpg leave two entries.
		if (repairFilePath == null) {
			repairFilePath = filePath;
		} else {
			repairFilePath = repairFilePath + "," + filePath;
		}
	}

}
