/*
 * Paged query parameters filtered by systemSource, deviceId and msgType, which can be built with
 * the default paging or with an explicit pageStart and pageSize.
 */
package com.calratro.iot.user.vo.params;

public class UntreatedParams extends PaginationParams {
    private String systemSource;
    private String deviceId;
    private String msgType;

    public UntreatedParams() {
        super();
    }

    /**
     * @param pageStart 起始位置
     * @param pageSize  每页数量
     */
    public UntreatedParams(final int pageStart, final int pageSize) {
        super(pageStart, pageSize);
    }

    public String getSystemSource() {
        return systemSource;
    }

    public void setSystemSource(String systemSource) {
        this.systemSource = systemSource;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    /**
     * Turns the Long into its decimal string, so 42L becomes "42", and passes null through as
     * null. The ternary's type is String, so the call resolves to the inherited String overload
     * and does not recurse into this one.
     */
    public void setOrgId(Long orgId) {
        setOrgId(orgId == null ? null : orgId.toString());
    }

}
