/*
 * Paging request that adds message type strings and an AggDetails object, plus a Long overload of
 * the inherited orgId setter.
 */
package com.calratro.iot.user.vo.params;

import com.calratro.iot.user.vo.NotifiesVO.AggDetails;

public class DetailsParams extends PaginationParams {
    private String msgType;
    private String msgTypeFlag;
    private AggDetails aggDetails;

    /**
     * @param pageStart 起始位置
     * @param pageSize  每页数量
     */
    public DetailsParams(final int pageStart, final int pageSize) {
        super(pageStart, pageSize);
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgTypeFlag() {
        return msgTypeFlag;
    }

    public void setMsgTypeFlag(String msgTypeFlag) {
        this.msgTypeFlag = msgTypeFlag;
    }

    public AggDetails getAggDetails() {
        return aggDetails;
    }

    public void setAggDetails(AggDetails aggDetails) {
        this.aggDetails = aggDetails;
    }

    public void setOrgId(Long orgId) {
        // The conditional expression is typed String, so this calls the inherited String overload
        // instead of recursing; null stays null, and 42L becomes "42".
        setOrgId(orgId == null ? null : orgId.toString());
    }

}
