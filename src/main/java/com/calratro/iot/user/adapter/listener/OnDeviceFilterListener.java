/*
 * Callback through which a filter hands back its resulting device list.
 */
package com.calratro.iot.user.adapter.listener;

import com.calratro.iot.user.vo.DeviceVO;

import java.util.List;

/**
 * 设备过滤监听器
 */
public interface OnDeviceFilterListener {
    void publishResults(List<DeviceVO> devices);
}
