/*
 * The fields are public, and fastjson maps deviceId, deviceName and value by the names given in
 * their annotations.
 */
package com.calratro.iot.user.vo;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 负荷监测的设备：名称、当前负荷值；isSelect 只在界面上标记选中的设备，不来自接口
 */
public class LoadMonitorDeviceVo implements Serializable {

    /**
     * This is a primitive long, so when the key is absent deviceId reads 0 rather than null.
     */
    @JSONField(name = "deviceId")
    public long deviceId;
    @JSONField(name = "deviceName")
    public String deviceName;
    @JSONField(name = "value")
    public String value;
    @JSONField(serialize = false, deserialize = false)
    public boolean isSelect;
}
