/*
 * Serializable patrol-task record that appears as one entry in a multi-type list through
 * MultiItemEntity. It holds plan and department names, times, a state, patrol counts and two
 * nested device lists. deviceResults holds DrvListBean entries and children holds
 * DpRiskCheckStateVO entries; both carry a device name, id and patrol state, but nothing here
 * copies between them. The expand flag and dataType are plain values that this class only stores
 * and returns.
 */
package com.calratro.iot.user.vo;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;
import java.util.List;

public class DpRiskCheckTaskVO implements Serializable, MultiItemEntity {
    private String planName;
    private Long beginTime;
    private Long endTime;
    private String depName;
    private String patrolUserName;
    private String executeDepName;
    /**
     * state, beginTime and endTime are boxed and can be null, while the int, float and boolean
     * fields default to 0, 0.0 and false.
     */
    private Integer state;
    /**
     * Being floats, dividing one count by the other never throws: 3 by 4 gives 0.75, and a zero
     * pointCount yields Infinity or NaN instead.
     */
    private float patrolledCount;
    private float pointCount;
    private boolean expand;
    private List<DrvListBean> deviceResults;
    private int dataType;
    private List<DpRiskCheckStateVO> children;
    private String id;

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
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

    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public String getPatrolUserName() {
        return patrolUserName;
    }

    public void setPatrolUserName(String patrolUserName) {
        this.patrolUserName = patrolUserName;
    }

    public String getExecuteDepName() {
        return executeDepName;
    }

    public void setExecuteDepName(String executeDepName) {
        this.executeDepName = executeDepName;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public float getPatrolledCount() {
        return patrolledCount;
    }

    public void setPatrolledCount(float patrolledCount) {
        this.patrolledCount = patrolledCount;
    }

    public float getPointCount() {
        return pointCount;
    }

    public void setPointCount(float pointCount) {
        this.pointCount = pointCount;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public List<DrvListBean> getDeviceResults() {
        return deviceResults;
    }

    public void setDeviceResults(List<DrvListBean> deviceResults) {
        this.deviceResults = deviceResults;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public List<DpRiskCheckStateVO> getChildren() {
        return children;
    }

    public void setChildren(List<DpRiskCheckStateVO> children) {
        this.children = children;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 在巡检路线列表中作为任务行(类型 0)显示
     */
    @Override
    public int getItemType() {
        // The type is fixed at 0 for every instance, whatever dataType holds, so an adapter keyed
        // on item type treats every task as the same view type.
        return 0;
    }

    /**
     * A static nested class, so each DrvListBean stands alone with no link to an enclosing task
     * object; patrolState is an int that reads 0 until set.
     */
    public static class DrvListBean implements Serializable {
        private String deviceName;
        private int patrolState;
        private String deviceId;

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public int getPatrolState() {
            return patrolState;
        }

        public void setPatrolState(int patrolState) {
            this.patrolState = patrolState;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }

}
