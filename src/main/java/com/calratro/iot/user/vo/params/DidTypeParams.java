/*
 * Request that pairs a device id with the inherited type and adds a part id.
 */
package com.calratro.iot.user.vo.params;

public class DidTypeParams extends BaseParams {
    private String partId;

    public DidTypeParams() {
    }

    /**
     * @param deviceId 设备标识
     * @param type 类型
     */
    public DidTypeParams(String deviceId, String type) {
        // deviceId has no setter, so only this constructor fills it; type goes through the
        // inherited String setter.
        this.deviceId = deviceId;
        setType(type);
    }

    /** 设备标识 */
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

}
