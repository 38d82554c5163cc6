/*
 * Paged message record query parameters: read flag, state, prompt type, device, source type and a
 * time range, all kept as strings.
 */
package com.calratro.iot.user.vo.params;

public class MsgRecordParams extends PaginationParams {
    /**
     * Null until set; any string is accepted.
     */
    private String readFlag;
    private String state;
    private String promptMsgType;
    private String deviceId;
    /**
     * The range bounds are strings, so no ordering or format check happens here, and beginTime may
     * be later than endTime.
     */
    private String beginTime;
    private String endTime;
    private String sourceType;

    /**
     * Page fields stay null with this constructor.
     */
    public MsgRecordParams() {
        super();
    }

    /**
     * @param pageStart 起始位置
     * @param pageSize  每页数量
     */
    public MsgRecordParams(final int pageStart, final int pageSize) {
        // Stores page values as decimal strings, e.g. (20, 10) gives "20" and "10".
        super(pageStart, pageSize);
    }

    public String getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPromptMsgType() {
        return promptMsgType;
    }

    public void setPromptMsgType(String promptMsgType) {
        this.promptMsgType = promptMsgType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

}
