/*
 * Request parameters that carry msgTypeFlag, msgType and ids as strings, with a Long setter for
 * the org id.
 */
package com.calratro.iot.user.vo.params;

public class ViolationParams extends BaseParams {
    private String msgTypeFlag;
    private String msgType;
    /**
     * A single string rather than a list; how several ids are joined is left to the code that
     * reads it.
     */
    private String ids;

    public String getMsgTypeFlag() {
        return msgTypeFlag;
    }

    public void setMsgTypeFlag(String msgTypeFlag) {
        this.msgTypeFlag = msgTypeFlag;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    /**
     * Null stays null; any other Long is passed to the inherited String setter as its decimal
     * string.
     */
    public void setOrgId(Long orgId) {
        setOrgId(orgId == null ? null : orgId.toString());
    }

}
