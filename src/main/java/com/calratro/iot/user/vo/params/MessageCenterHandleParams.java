/*
 * Holds handle state, message type, block type and flag, end time and app type as strings, plus
 * one AggDetails object reused from NotifiesVO, with no paging or validation.
 */
package com.calratro.iot.user.vo.params;

import com.calratro.iot.user.vo.NotifiesVO.AggDetails;

public class MessageCenterHandleParams extends BaseParams {
    private String handleState;
    private String msgType;
    private String blockType;
    private String blockFlag;
    /**
     * A string here, unlike the Long range fields of ElecParams; no format is checked.
     */
    private String endTime;
    private String appType;
    /**
     * The setter keeps the given object reference rather than a copy, so changes made to it later
     * are visible through the getter.
     */
    private AggDetails aggDetails;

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

    public AggDetails getAggDetails() {
        return aggDetails;
    }

    public void setAggDetails(AggDetails aggDetails) {
        this.aggDetails = aggDetails;
    }

}
