/*
 * Callback through which a filter hands back its resulting fire-fighting device list.
 */
package com.calratro.iot.user.adapter.listener;

import com.calratro.iot.user.vo.FireFightingDeviceVO;

import java.util.List;

/**
 * 设备过滤监听器
 */
public interface OnFireFightingDevicesFilterListener {
    void publishResults(List<FireFightingDeviceVO> devices);
}
