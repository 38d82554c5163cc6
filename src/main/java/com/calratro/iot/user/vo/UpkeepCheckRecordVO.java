/*
 * Holds one upkeep, check or reminder record as many plain fields reached through getter and
 * setter pairs, and orders records by updateTime. The fields cover maintenance, detection, plan
 * marking, reminders, faults with five solution slots and an attachment, plus id, remark, time and
 * createTime. Timestamps are boxed Longs and may be null, while reminderTime and time are text.
 * compareTo holds the only logic: sorting with it puts the newest updateTime first and records
 * without one last.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

/**
 * Implementing Comparable lets List.sort or Collections.sort order these records without a
 * separate comparator.
 */
public class UpkeepCheckRecordVO implements Serializable, Comparable<UpkeepCheckRecordVO> {
    private String maintenanceUserName;
    private String maintenanceUserTel;
    private String remark;
    private String maintenanceSpecification;
    /**
     * maintenanceTime, detectionTime, updateTime, effectiveDate, invalidDate, planMarkedTime and
     * createTime are boxed Longs, so each can be null, and unboxing one without a check throws
     * NullPointerException.
     */
    private Long maintenanceTime;
    private Long detectionTime;
    /**
     * updateTime is the only field compareTo reads, so changing how it is filled changes the order
     * of every list sorted with this class.
     */
    private Long updateTime;
    private String operatorName;
    private String operatorPhone;
    private String detectionSpecification;
    /**
     * effectiveDate and invalidDate are stored independently, and nothing here checks that one
     * comes before the other.
     */
    private Long effectiveDate;
    private String detectionOrg;
    private String detectionResult;
    private Long invalidDate;
    private String time;
    private Long planMarkedTime;
    private Long createTime;
    private String planMarkedUserName;
    private String planMarkedUserPhone;
    /**
     * filePath, fileName and file are three independent strings; setting one does not update the
     * others.
     */
    private String filePath;
    private String id;
    private String remindContent;
    /**
     * reminderTime is text while the other times are Longs, so it must be parsed before it can be
     * compared with them.
     */
    private String reminderTime;
    private String repetitionPeriod;
    private String faultType;
    private String faultSigns;
    /**
     * solvePlan1 to solvePlan5 are five separate fields rather than a list; an unused slot stays
     * null, and a sixth slot would need a new field with its own getter and setter.
     */
    private String solvePlan1;
    private String solvePlan2;
    private String solvePlan3;
    private String solvePlan4;
    private String solvePlan5;
    private String fileName;
    private String file;

    public String getMaintenanceUserName() {
        return maintenanceUserName;
    }

    public void setMaintenanceUserName(String maintenanceUserName) {
        this.maintenanceUserName = maintenanceUserName;
    }

    public String getMaintenanceUserTel() {
        return maintenanceUserTel;
    }

    public void setMaintenanceUserTel(String maintenanceUserTel) {
        this.maintenanceUserTel = maintenanceUserTel;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMaintenanceSpecification() {
        return maintenanceSpecification;
    }

    public void setMaintenanceSpecification(String maintenanceSpecification) {
        this.maintenanceSpecification = maintenanceSpecification;
    }

    public Long getMaintenanceTime() {
        return maintenanceTime;
    }

    public void setMaintenanceTime(Long maintenanceTime) {
        this.maintenanceTime = maintenanceTime;
    }

    public Long getDetectionTime() {
        return detectionTime;
    }

    public void setDetectionTime(Long detectionTime) {
        this.detectionTime = detectionTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getOperatorPhone() {
        return operatorPhone;
    }

    public void setOperatorPhone(String operatorPhone) {
        this.operatorPhone = operatorPhone;
    }

    public String getDetectionSpecification() {
        return detectionSpecification;
    }

    public void setDetectionSpecification(String detectionSpecification) {
        this.detectionSpecification = detectionSpecification;
    }

    public Long getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(Long effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public String getDetectionOrg() {
        return detectionOrg;
    }

    public void setDetectionOrg(String detectionOrg) {
        this.detectionOrg = detectionOrg;
    }

    public String getDetectionResult() {
        return detectionResult;
    }

    public void setDetectionResult(String detectionResult) {
        this.detectionResult = detectionResult;
    }

    public Long getInvalidDate() {
        return invalidDate;
    }

    public void setInvalidDate(Long invalidDate) {
        this.invalidDate = invalidDate;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Long getPlanMarkedTime() {
        return planMarkedTime;
    }

    public void setPlanMarkedTime(Long planMarkedTime) {
        this.planMarkedTime = planMarkedTime;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getPlanMarkedUserName() {
        return planMarkedUserName;
    }

    public void setPlanMarkedUserName(String planMarkedUserName) {
        this.planMarkedUserName = planMarkedUserName;
    }

    public String getPlanMarkedUserPhone() {
        return planMarkedUserPhone;
    }

    public void setPlanMarkedUserPhone(String planMarkedUserPhone) {
        this.planMarkedUserPhone = planMarkedUserPhone;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemindContent() {
        return remindContent;
    }

    public void setRemindContent(String remindContent) {
        this.remindContent = remindContent;
    }

    public String getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(String reminderTime) {
        this.reminderTime = reminderTime;
    }

    public String getRepetitionPeriod() {
        return repetitionPeriod;
    }

    public void setRepetitionPeriod(String repetitionPeriod) {
        this.repetitionPeriod = repetitionPeriod;
    }

    public String getFaultType() {
        return faultType;
    }

    public void setFaultType(String faultType) {
        this.faultType = faultType;
    }

    public String getFaultSigns() {
        return faultSigns;
    }

    public void setFaultSigns(String faultSigns) {
        this.faultSigns = faultSigns;
    }

    public String getSolvePlan1() {
        return solvePlan1;
    }

    public void setSolvePlan1(String solvePlan1) {
        this.solvePlan1 = solvePlan1;
    }

    public String getSolvePlan2() {
        return solvePlan2;
    }

    public void setSolvePlan2(String solvePlan2) {
        this.solvePlan2 = solvePlan2;
    }

    public String getSolvePlan3() {
        return solvePlan3;
    }

    public void setSolvePlan3(String solvePlan3) {
        this.solvePlan3 = solvePlan3;
    }

    public String getSolvePlan4() {
        return solvePlan4;
    }

    public void setSolvePlan4(String solvePlan4) {
        this.solvePlan4 = solvePlan4;
    }

    public String getSolvePlan5() {
        return solvePlan5;
    }

    public void setSolvePlan5(String solvePlan5) {
        this.solvePlan5 = solvePlan5;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    /**
     * Newest first by update time (the time the record list shows); records without one go last.
     */
    @Override
    public int compareTo(UpkeepCheckRecordVO o) {
        // A record with no updateTime sorts after any record that has one; two records without one
        // compare equal, which keeps the ordering consistent for sorting.
        if (updateTime == null) {
            return o.updateTime == null ? 0 : 1;
        }
        // Reached only when this record has an updateTime, so returning -1 places it ahead of o,
        // which has none.
        if (o.updateTime == null) {
            return -1;
        }
        // The operands are swapped to reverse natural Long order: with this.updateTime 2000 and
        // o.updateTime 1000, 1000.compareTo(2000) is negative, so this record sorts first and the
        // newest record leads.
        return o.updateTime.compareTo(updateTime);
    }

}
