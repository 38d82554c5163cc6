/*
 * Stores one task summary with plain accessors; every numeric field is a primitive except state.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

/**
 * 巡检任务：计划名称、周期类型名、起止时间（毫秒）、点位数与已巡点位数、状态（0/1/2）
 */
public class PatrolListVo implements Serializable {
    private String planName;
    private String planPeriodTypeName;
    /**
     * beginTime and endTime are primitive long, so an unset time reads 0 rather than null. Nothing
     * checks that beginTime is not after endTime.
     */
    private long beginTime;
    private long endTime;
    /**
     * pointCount and patrolledCount are set independently, so patrolledCount can exceed
     * pointCount, and both read 0 until set. Dividing one by the other needs a zero check on
     * pointCount.
     */
    private int pointCount;
    private int patrolledCount;
    /**
     * state is the only boxed number here, so it can be null while every other numeric field
     * defaults to 0.
     */
    private Integer state;

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getPlanPeriodTypeName() {
        return planPeriodTypeName;
    }

    public void setPlanPeriodTypeName(String planPeriodTypeName) {
        this.planPeriodTypeName = planPeriodTypeName;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getPointCount() {
        return pointCount;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    public int getPatrolledCount() {
        return patrolledCount;
    }

    public void setPatrolledCount(int patrolledCount) {
        this.patrolledCount = patrolledCount;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }
}
