/*
 * Bundles the fields for one handling request, naming the target by an id or an ids string plus
 * device, point and part ids. It also carries a message type, a handling state, blocking details,
 * a planned repair time and reason, and a NotifiesVO.AggDetails object. Every field starts null
 * and changes only through its setter or the three-argument constructor. The setters store values
 * as given with no checks, so callers decide which fields a given action needs.
 */
package com.calratro.iot.user.vo.params;

import com.calratro.iot.user.vo.NotifiesVO.AggDetails;

public class BusiDataHandleParams extends BaseParams {
    private String state;
    private String blockType;
    private String blockFlag;
    private String endTime;
    private String appType;
    /**
     * The only numeric time field here; endTime stays a string, so the two times are stored and
     * read in different forms.
     */
    private Long planRepairTime;
    private String repairReason;
    private String handleState;
    private String msgType;
    private String dataSource;
    private String id;
    /**
     * Held as one string next to the single id; nothing here splits it or checks it against id.
     */
    private String ids;
    private String deviceId;
    private String pointId;
    private String partId;
    private String typeCode;
    /**
     * The setter keeps the caller's AggDetails instance itself, so later changes to that object
     * show up here.
     */
    private AggDetails aggDetails;

    /**
     * Kept explicit because the three-argument constructor would otherwise remove Java's implicit
     * no-arg constructor.
     */
    public BusiDataHandleParams() {
    }

    /**
     * @param msgType 消息类型
     * @param state 处理状态
     * @param id 消息标识
     */
    public BusiDataHandleParams(String msgType, String state, String id) {
        // Only these three fields are filled; every other field, including planRepairTime, stays
        // null until its setter runs.
        this.msgType = msgType;
        this.state = state;
        this.id = id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getBlockType() {
        return blockType;
    }

    public void setBlockType(String blockType) {
        this.blockType = blockType;
    }

    public String getBlockFlag() {
        return blockFlag;
    }

    public void setBlockFlag(String blockFlag) {
        this.blockFlag = blockFlag;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public Long getPlanRepairTime() {
        return planRepairTime;
    }

    public void setPlanRepairTime(Long planRepairTime) {
        this.planRepairTime = planRepairTime;
    }

    public String getRepairReason() {
        return repairReason;
    }

    public void setRepairReason(String repairReason) {
        this.repairReason = repairReason;
    }

    public String getHandleState() {
        return handleState;
    }

    public void setHandleState(String handleState) {
        this.handleState = handleState;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public AggDetails getAggDetails() {
        return aggDetails;
    }

    public void setAggDetails(AggDetails aggDetails) {
        this.aggDetails = aggDetails;
    }

}
