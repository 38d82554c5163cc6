/*
 * Describes the same device repair and maintenance work order as DeviceRepairVO but as a
 * standalone bean: it extends no class, so none of BaseFields' members come with it. It adds a
 * reviewer phone, a reviewer name and a creation time. It stores reviewTime as a Long instead of a
 * String, and evaluateFiles as a List<String> instead of one String. Every other field has the
 * same name and type as in DeviceRepairVO, so only reviewTime and evaluateFiles need converting by
 * hand when values move between the two. It holds no logic: each setter just assigns, in any
 * order.
 */
package com.calratro.iot.user.vo;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;
import java.util.List;

/**
 * 设备检修 vo
 */
public class DeviceRepairVO1 {

    /**
     * Same value as DeviceRepairVO's constant. Java serialization reads it only for Serializable
     * classes, and this class declares no interface; the value is also exposed through
     * getSerialVersionUID.
     */
    private static final long serialVersionUID = 8025284781670076321L;

    /**
     * 设备检修 id
     */
    private String     workMessageReminderId;

    // 检修内容
    private String     remark;

    /**
     * 任务类型
     */
    private String     workOrderType;

    /**
     * 任务类型 设备检修/设备保养
     */
    private String     workOrderTypeName;

    /**
     * 故障类型
     */
    private String     faultTypeName;

    /**
     * 期望维修时间
     */
    private String     expectedHours;

    /**
     * Repair reason, independent of maintenanceReason; the two are never merged, so a reader
     * wanting either must read both.
     */
    private String     repairReason;

    /**
     * 维保事由
     */
    private String     maintenanceReason;

    /**
     * 计划维保时间
     */
    private String     planRepairTime;

    /**
     * 上报内容
     */
    private String     reportContent;

    /**
     * 上报时间
     */
    private Date       reportTime;

    /**
     * Reporter stored as one String; its phone lives in reportUserPhone and is set separately.
     */
    private String     reportUser;

    /**
     * 上报人电话
     */
    private String     reportUserPhone;

    /**
     * One String path, not a list like reportPaths, workPaths and evaluateFiles in this class.
     */
    private String     repairFilePath;

    /**
     * Another standalone path String, unrelated in code to repairFilePath.
     */
    private String     filePath;

    /**
     * 指派人id（调度员）
     */
    private String     assignorId;

    /**
     * Dispatcher name; together with assignorId and assignorPhone it is consistent only if the
     * caller sets all three.
     */
    private String     assignorName;

    /**
     * Dispatcher phone, assigned by its own setter with no format check.
     */
    private String     assignorPhone;

    /**
     * 派单时间
     */
    private String     disposeTime;

    /**
     * 签到人 id
     */
    private String     operatorId;

    /**
     * 签到时间
     */
    private Date       repairTime;

    /**
     * 当次维修人（签到人）手机号
     */
    private String     repairUserTel;

    /**
     * 当次维修人（签到人）
     */
    private String     repairUserName;

    /**
     * 创建人
     */
    private String     initiator;

    /**
     * 创建人电话
     */
    private String     initiatorPhone;

    /**
     * 创建人姓名
     */
    private String     initiatorName;

    /**
     * 所属组织
     */
    private String     orgId;
    /**
     * Name for orgId, held separately with no lookup between them.
     */
    private String     orgName;

    /**
     * 执行组织id
     */
    private String     handleOrgId;
    /**
     * Pairs with handleOrgId; executeOrgName is a distinct field, and setting one leaves the other
     * untouched.
     */
    private String     handleOrgName;

    /**
     * 执行组织名称
     */
    private String     executeOrgName;

    /**
     * 当前操作执行人id
     */
    private String     handleUser;
    /**
     * Name belonging to the handleUser id, set on its own.
     */
    private String     handleUserName;
    /**
     * Phone for the current handler, independent of repairUserTel, which belongs to the signed-in
     * repairer.
     */
    private String     handlePhone;

    /**
     * 签到人职位
     */
    private String     position;

    /**
     * 当前处理状态 (调度中心)
     */
    private String     repairStateCode;

    /**
     * 下发组织id
     */
    private String     issuedOrgId;

    /**
     * 设备 id
     */
    private String     deviceId;

    /**
     * 设备名称
     */
    private String     deviceName;

    /**
     * 设备类型
     */
    private String     deviceTypeName;

    /**
     * 部门(车队)id
     */
    private String     depId;

    /**
     * 部门(车队)
     */
    private String     depName;

    /**
     * 注意事项
     */
    private String     pointsAttention;

    /**
     * 预约着手时间
     */
    private Long       beginTime;

    /**
     * 预约完成时间
     */
    private Long       endTime;

    /**
     * 实际完成时间
     */
    private Long       completionTime;

    /**
     * 工作内容
     */
    private String     workContent;

    /**
     * 解决方案
     */
    private String     solution;

    /**
     * 工时
     */
    private String     timeUse;

    /**
     * 费用
     */
    private String     cost;

    /**
     * 施工状态
     */
    private int        state;

    /**
     * 耗材
     */
    private String     consumables;

    /**
     * 所需设备
     */
    private String     requiredEquipment;

    /**
     * 协同人
     */
    private String     workCooperations;

    /**
     * 参与人
     */
    private String     workParticipants;

    /**
     * 相关文档
     */
    private List<String> reportPaths;
    /**
     * Work document paths; the setter keeps the given List reference, so later edits to that list
     * by the caller appear here too.
     */
    private List<String> workPaths;

    /**
     * 审核结果
     */
    private String     reviewResult;

    /**
     * 审核人
     */
    private String     reviewUser;

    /**
     * 审核时间
     */
    private Long       reviewTime;
    
    /**
     * 审核人电话
     */
    private String reviewPhone;
    
    /**
     * 审核人姓名
     */
    private String reviewUserName;
    
    /**
     * 创建时间
     */
    private Long createTime;

    /**
     * 评价文件
     */
    private List<String> evaluateFiles;

    /**
     * 数据状态
     */
    private int        dataState;

    /**
     *  选择标志
     */
    private boolean    checked;

    /**
     * Reviewer name, present only in this class; reviewUser is a separate String, and the two are
     * set independently.
     */
    public String getReviewUserName() {
		return reviewUserName;
	}

	public void setReviewUserName(String reviewUserName) {
		this.reviewUserName = reviewUserName;
	}

	/**
	 * Reviewer phone, also present only in this class, stored without any format check.
	 */
	public String getReviewPhone() {
		return reviewPhone;
	}

	public void setReviewPhone(String reviewPhone) {
		this.reviewPhone = reviewPhone;
	}

	/**
	 * Creation time as a boxed Long, null until set; DeviceRepairVO has no such field, so an
	 * object filled from that class leaves it null.
	 */
	public Long getCreateTime() {
		return createTime;
	}

	/**
	 * Accepts null, which getCreateTime then returns unchanged.
	 */
	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public String getMaintenanceReason() {
        return maintenanceReason;
    }

    public void setMaintenanceReason(String maintenanceReason) {
        this.maintenanceReason = maintenanceReason;
    }

    public String getPointsAttention() {
        return pointsAttention;
    }

    public void setPointsAttention(String pointsAttention) {
        this.pointsAttention = pointsAttention;
    }

    public String getExecuteOrgName() {
        return executeOrgName;
    }

    public void setExecuteOrgName(String executeOrgName) {
        this.executeOrgName = executeOrgName;
    }

    public String getAssignorName() {
        return assignorName;
    }

    public void setAssignorName(String assignorName) {
        this.assignorName = assignorName;
    }

    public String getAssignorPhone() {
        return assignorPhone;
    }

    public void setAssignorPhone(String assignorPhone) {
        this.assignorPhone = assignorPhone;
    }

    public String getFaultTypeName() {
        return faultTypeName;
    }

    public void setFaultTypeName(String faultTypeName) {
        this.faultTypeName = faultTypeName;
    }

    /**
     * Planned time returned as its original String, with no parsing.
     */
    public String getPlanRepairTime() {
        return planRepairTime;
    }

    public String getRepairFilePath() {
        return repairFilePath;
    }

    public void setRepairFilePath(String repairFilePath) {
        this.repairFilePath = repairFilePath;
    }

    public void setPlanRepairTime(String planRepairTime) {
        this.planRepairTime = planRepairTime;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getRepairReason() {
        return repairReason;
    }

    public void setRepairReason(String repairReason) {
        this.repairReason = repairReason;
    }

    /**
     * Dispatch time is a String here too, while repairTime and reportTime are Date and the
     * schedule fields are Long.
     */
    public String getDisposeTime() {
        return disposeTime;
    }

    public void setDisposeTime(String disposeTime) {
        this.disposeTime = disposeTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDepId() {
        return depId;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }

    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    /**
     * Hands back the stored Date itself; mutating it changes this object's report time.
     */
    public Date getReportTime() {
        return reportTime;
    }

    public void setReportTime(Date reportTime) {
        this.reportTime = reportTime;
    }

    public String getReportContent() {
        return reportContent;
    }

    public void setReportContent(String reportContent) {
        this.reportContent = reportContent;
    }

    public String getReportUser() {
        return reportUser;
    }

    public void setReportUser(String reportUser) {
        this.reportUser = reportUser;
    }

    /**
     * String state code, separate from the int state and dataState fields.
     */
    public String getRepairStateCode() {
        return repairStateCode;
    }

    public void setRepairStateCode(String repairStateCode) {
        this.repairStateCode = repairStateCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAssignorId() {
        return assignorId;
    }

    public void setAssignorId(String assignorId) {
        this.assignorId = assignorId;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    /**
     * Returns the stored sign-in Date instance, shared the same way as reportTime.
     */
    public Date getRepairTime() {
        return repairTime;
    }

    public void setRepairTime(Date repairTime) {
        this.repairTime = repairTime;
    }

    public String getRepairUserTel() {
        return repairUserTel;
    }

    public void setRepairUserTel(String repairUserTel) {
        this.repairUserTel = repairUserTel;
    }

    public String getRepairUserName() {
        return repairUserName;
    }

    public void setRepairUserName(String repairUserName) {
        this.repairUserName = repairUserName;
    }

    public String getReportUserPhone() {
        return reportUserPhone;
    }

    public void setReportUserPhone(String reportUserPhone) {
        this.reportUserPhone = reportUserPhone;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getExpectedHours() {
        return expectedHours;
    }

    public void setExpectedHours(String expectedHours) {
        this.expectedHours = expectedHours;
    }

    /**
     * Primitive int, so 0 is returned both when never set and when set to 0.
     */
    public int getDataState() {
        return dataState;
    }

    public void setDataState(int dataState) {
        this.dataState = dataState;
    }

    /**
     * False until setChecked(true) is called.
     */
    public boolean isChecked() {
        return this.checked;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getHandleOrgId() {
        return handleOrgId;
    }

    public void setHandleOrgId(String handleOrgId) {
        this.handleOrgId = handleOrgId;
    }

    public String getHandleOrgName() {
        return handleOrgName;
    }

    public void setHandleOrgName(String handleOrgName) {
        this.handleOrgName = handleOrgName;
    }

    public String getIssuedOrgId() {
        return issuedOrgId;
    }

    public void setIssuedOrgId(String issuedOrgId) {
        this.issuedOrgId = issuedOrgId;
    }

    public String getInitiator() {
        return initiator;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    public String getInitiatorName() {
        return initiatorName;
    }

    public void setInitiatorName(String initiatorName) {
        this.initiatorName = initiatorName;
    }

    public String getInitiatorPhone() {
        return initiatorPhone;
    }

    public void setInitiatorPhone(String initiatorPhone) {
        this.initiatorPhone = initiatorPhone;
    }

    /**
     * Null when never set; unboxing it into a long would throw NullPointerException.
     */
    public Long getCompletionTime() {
        return completionTime;
    }

    public void setCompletionTime(Long completionTime) {
        this.completionTime = completionTime;
    }

    public String getWorkContent() {
        return workContent;
    }

    public void setWorkContent(String workContent) {
        this.workContent = workContent;
    }

    /**
     * Begin, end and completion times are Long with no unit stated and no ordering check between
     * them.
     */
    public Long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getWorkOrderType() {
        return workOrderType;
    }

    public void setWorkOrderType(String workOrderType) {
        this.workOrderType = workOrderType;
    }

    public String getWorkOrderTypeName() {
        return workOrderTypeName;
    }

    public void setWorkOrderTypeName(String workOrderTypeName) {
        this.workOrderTypeName = workOrderTypeName;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public String getHandleUser() {
        return handleUser;
    }

    public void setHandleUser(String handleUser) {
        this.handleUser = handleUser;
    }

    public String getHandleUserName() {
        return handleUserName;
    }

    public void setHandleUserName(String handleUserName) {
        this.handleUserName = handleUserName;
    }

    /**
     * Hours and cost are Strings, so totals need parsing by the caller, and non-numeric text is
     * kept as is.
     */
    public String getTimeUse() {
        return timeUse;
    }

    public void setTimeUse(String timeUse) {
        this.timeUse = timeUse;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    /**
     * Defaults to 0 like dataState when no value was set.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getConsumables() {
        return consumables;
    }

    public void setConsumables(String consumables) {
        this.consumables = consumables;
    }

    public String getRequiredEquipment() {
        return requiredEquipment;
    }

    public void setRequiredEquipment(String requiredEquipment) {
        this.requiredEquipment = requiredEquipment;
    }

    public String getWorkCooperations() {
        return workCooperations;
    }

    public void setWorkCooperations(String workCooperations) {
        this.workCooperations = workCooperations;
    }

    public String getWorkParticipants() {
        return workParticipants;
    }

    public void setWorkParticipants(String workParticipants) {
        this.workParticipants = workParticipants;
    }

    /**
     * May be null if never set; the list returned is the one stored, not a copy.
     */
    public List<String> getReportPaths() {
        return reportPaths;
    }

    public void setReportPaths(List<String> reportPaths) {
        this.reportPaths = reportPaths;
    }

    public List<String> getWorkPaths() {
        return workPaths;
    }

    public void setWorkPaths(List<String> workPaths) {
        this.workPaths = workPaths;
    }

    public String getReviewResult() {
        return reviewResult;
    }

    public void setReviewResult(String reviewResult) {
        this.reviewResult = reviewResult;
    }

    public String getReviewUser() {
        return reviewUser;
    }

    public void setReviewUser(String reviewUser) {
        this.reviewUser = reviewUser;
    }

    /**
     * Long here versus String in DeviceRepairVO, so moving the value between the classes needs
     * parsing in one direction and formatting in the other; null until set.
     */
    public Long getReviewTime() {
		return reviewTime;
	}

	public void setReviewTime(Long reviewTime) {
		this.reviewTime = reviewTime;
	}
	/**
	 * Returns the stored list itself, or null if never set; DeviceRepairVO keeps this property as
	 * one String, so converting between them needs a split or join format chosen by the caller.
	 */
	public List<String> getEvaluateFiles() {
        return evaluateFiles;
    }

    /**
     * Keeps the caller's List reference, so the two share later changes.
     */
    public void setEvaluateFiles(List<String> evaluateFiles) {
        this.evaluateFiles = evaluateFiles;
    }

    public String getWorkMessageReminderId() {
        return workMessageReminderId;
    }

    public void setWorkMessageReminderId(String workMessageReminderId) {
        this.workMessageReminderId = workMessageReminderId;
    }

    public String getHandlePhone() {
        return handlePhone;
    }

    public void setHandlePhone(String handlePhone) {
        this.handlePhone = handlePhone;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    @JSONField(serialize = false)
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Static accessor returning the same number as DeviceRepairVO's constant.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
