/*
 * Holds one device repair or maintenance work order as a flat bean. It records who reported the
 * order, who dispatched it, and who signed in and handled it. It also records the organisations,
 * department and device involved, the scheduled and actual times, the work done and costs, and the
 * review outcome. It extends BaseFields and adds private fields with public accessors plus one
 * static getter, with no checks or derived values, so setters may be called in any order and each
 * simply overwrites its field. Times appear in three forms (Date, String and Long), so a caller
 * must convert per field before comparing them.
 */
package com.calratro.iot.user.vo;

import com.alibaba.fastjson.annotation.JSONField;
import com.calratro.iot.user.vo.params.BaseFields;

import java.util.Date;
import java.util.List;

/**
 * 设备检修 vo
 */
public class DeviceRepairVO extends BaseFields {

    /**
     * Fixed stream version number; DeviceRepairVO1 declares the identical value. Java
     * serialization consults it only if the class is Serializable, which here depends on
     * BaseFields, since this class adds no interface of its own.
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
     * Free-text repair reason, kept apart from maintenanceReason below; neither setter touches the
     * other field, so filling one leaves the other null unless it is set too.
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
     * Reporter of the order as a plain String; reportUserPhone holds the matching phone, and
     * nothing here links or checks the pair.
     */
    private String     reportUser;

    /**
     * 上报人电话
     */
    private String     reportUserPhone;

    /**
     * Single String path, unlike the List<String> fields reportPaths and workPaths further down;
     * it is set and read only through its own accessors.
     */
    private String     repairFilePath;

    /**
     * A second, independent path String with no tie to repairFilePath; setting one never changes
     * the other.
     */
    private String     filePath;

    /**
     * 指派人id（调度员）
     */
    private String     assignorId;

    /**
     * Dispatcher name and phone next to assignorId; the three are set separately, so they agree
     * only when the caller sets all of them together.
     */
    private String     assignorName;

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
     * Display name for orgId; no lookup binds them, so each holds whatever its setter last
     * received.
     */
    private String     orgName;

    /**
     * 执行组织id
     */
    private String     handleOrgId;
    /**
     * Name paired with handleOrgId; executeOrgName is a separate name field with its own
     * accessors, and neither setter copies into the other.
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
     * Name and phone for the handleUser id, each assigned independently of that id.
     */
    private String     handleUserName;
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
     * Second list of document paths beside reportPaths; both setters keep the caller's List
     * reference instead of copying it, and both getters return that same reference, so changes
     * made on either side show up in this object.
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
    private String     reviewTime;

    /**
     * 评价文件
     */
    private String     evaluateFiles;

    /**
     * 数据状态
     */
    private int        dataState;

    /**
     *  选择标志
     */
    private boolean    checked;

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
     * Returns the planned time exactly as the String it was set with; no parsing or format check
     * happens, unlike reportTime and repairTime, which are held as Date.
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

    /**
     * Stores the value as given, including null or an empty string.
     */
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
     * Dispatch time is a String while the sign-in time repairTime is a Date, so comparing them
     * needs this one parsed first.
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
     * Returns the stored Date instance itself, not a copy, so calling setTime on the result
     * changes this object's report time.
     */
    public Date getReportTime() {
        return reportTime;
    }

    /**
     * Keeps the caller's Date reference; mutating that Date afterwards also changes what
     * getReportTime returns.
     */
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
     * The processing state code is a String, while state and dataState are int, so the three
     * cannot be compared without conversion.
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
     * Returns the stored sign-in Date itself, so the same sharing applies as with getReportTime.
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
     * Primitive int, so an object whose setter was never called reports 0, indistinguishable from
     * an explicit 0.
     */
    public int getDataState() {
        return dataState;
    }

    public void setDataState(int dataState) {
        this.dataState = dataState;
    }

    /**
     * Returns false until setChecked(true) runs, because a boolean field starts false.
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
     * Boxed Long, so null means never set, unlike the int fields; unboxing a null result into a
     * long throws NullPointerException.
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
     * beginTime, endTime and completionTime are Long values with no stated unit, and nothing here
     * compares them, so an end earlier than the begin is stored as given.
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
     * Work hours and cost are Strings, so any arithmetic on them needs parsing by the caller, and
     * text that is not a number is stored unchanged.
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
     * Defaults to 0 when never set, as with dataState.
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
     * Returns null when setReportPaths was never called, so code iterating the result should check
     * for null first.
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
     * Review time is a String in this class, whereas DeviceRepairVO1 stores the same property as a
     * Long.
     */
    public String getReviewTime() {
        return reviewTime;
    }

    public void setReviewTime(String reviewTime) {
        this.reviewTime = reviewTime;
    }

    /**
     * A single String here, whereas DeviceRepairVO1 keeps evaluation files as a List<String>.
     */
    public String getEvaluateFiles() {
        return evaluateFiles;
    }

    public void setEvaluateFiles(String evaluateFiles) {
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
     * Static accessor for the constant above; returns the same number as the one in
     * DeviceRepairVO1.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
