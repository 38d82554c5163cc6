/*
 * Holds one maintenance or check order row. Its times are boxed Long and its state a boxed
 * Integer, so any field can stay null when the server leaves it out. The accessors store and
 * return values unchanged and convert nothing between millisecond times and dates.
 */
package com.calratro.iot.user.vo;

import java.io.Serializable;

/**
 * 电力保养/检测工单（synthetical/repair_list 的一行）
 */
public class MaintainAndCheckVO implements Serializable {
    /** 设备名称 */
    private String deviceName;
    /** 保养/检测内容 */
    private String content;
    /** 计划时间（毫秒） */
    private Long planTime;
    /** 执行单位 */
    private String executeOrgName;
    /** 负责人 */
    private String assignorName;
    /** 完成时间（毫秒） */
    private Long finishTime;
    /** 数据状态 */
    private Integer dataState;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Unboxing this value to a long throws NullPointerException when no plan time was set, so
     * check for null first.
     */
    public Long getPlanTime() {
        return planTime;
    }

    public void setPlanTime(Long planTime) {
        this.planTime = planTime;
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

    public Long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Long finishTime) {
        this.finishTime = finishTime;
    }

    /**
     * This is an Integer, so compare it with equals or unbox it after a null check. Using ==
     * between two Integer objects compares identity, which fails outside the small cached range.
     */
    public Integer getDataState() {
        return dataState;
    }

    public void setDataState(Integer dataState) {
        this.dataState = dataState;
    }
}
