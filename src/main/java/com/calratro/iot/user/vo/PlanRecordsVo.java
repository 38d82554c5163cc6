/*
 * Describes one patrol plan record: its name, organisation, time window, point count, patrol user
 * names, deviation, period type, state and id. Times are boxed Long and counts are text, so every
 * field may be null, and nothing is parsed or checked here.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

public class PlanRecordsVo implements Serializable {
    private String planName;
    private String orgName;
    /**
     * Boxed, so a missing time stays null. Auto-unboxing null into a long throws
     * NullPointerException, so check for null first.
     */
    private Long beginTime;
    private Long endTime;
    /**
     * Kept as text, not as a number. Callers that need arithmetic must parse it and handle a null
     * or non-numeric value.
     */
    private String pointCount;
    private String lstPatrolUserName;
    private String deviationTime;
    private String planPeriodTypeName;
    /**
     * Integer state code, null when none was set.
     */
    private Integer state;
    private String id;

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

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

    public String getPointCount() {
        return pointCount;
    }

    public void setPointCount(String pointCount) {
        this.pointCount = pointCount;
    }

    public String getLstPatrolUserName() {
        return lstPatrolUserName;
    }

    public void setLstPatrolUserName(String lstPatrolUserName) {
        this.lstPatrolUserName = lstPatrolUserName;
    }

    public String getDeviationTime() {
        return deviationTime;
    }

    public void setDeviationTime(String deviationTime) {
        this.deviationTime = deviationTime;
    }

    public String getPlanPeriodTypeName() {
        return planPeriodTypeName;
    }

    public void setPlanPeriodTypeName(String planPeriodTypeName) {
        this.planPeriodTypeName = planPeriodTypeName;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
