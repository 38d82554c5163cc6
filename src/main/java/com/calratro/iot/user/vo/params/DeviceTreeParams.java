/*
 * Extends BaseParams with a single deviceName filter. The field is package-private, so code in the
 * same package can bypass the accessors.
 */
package com.calratro.iot.user.vo.params;

/**
 * 故障事件-所有页面-部门树参数类
 */
public class DeviceTreeParams extends BaseParams {

    String deviceName;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

}
