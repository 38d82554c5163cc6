/*
 * Callback through which a filter hands back its resulting energy-device list.
 */
package com.calratro.iot.user.adapter.listener;

import com.calratro.iot.user.vo.DeviceEnergyVO;

import java.util.List;

/**
 * 设备过滤监听器
 */
public interface OnDeviceEnergyFilterListener {
    void publishResults(List<DeviceEnergyVO> devices);
}
