/*
 * Paging request that adds device, point and part ids, a state, a type code and a message flag,
 * all strings stored unchanged by their setters. There are two constructors: the no-arg one runs
 * the no-arg PaginationParams constructor, and the other passes a start position and page size
 * straight through.
 */
package com.calratro.iot.user.vo.params;

public class AlarmConfirmParams extends PaginationParams {
    private String deviceId;
    private String state;
    private String typeCode;
    private String partId;
    private String msgTypeFlag;
    private String pointId;

    /**
     * Declared explicitly because adding the paging constructor removes Java's implicit default
     * constructor.
     */
    public AlarmConfirmParams() {
        super();
    }

    /**
     * @param pageStart 起始位置
     * @param pageSize  每页数量
     */
    public AlarmConfirmParams(final int pageStart, final int pageSize) {
        super(pageStart, pageSize);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public String getMsgTypeFlag() {
        return msgTypeFlag;
    }

    public void setMsgTypeFlag(String msgTypeFlag) {
        this.msgTypeFlag = msgTypeFlag;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

}
