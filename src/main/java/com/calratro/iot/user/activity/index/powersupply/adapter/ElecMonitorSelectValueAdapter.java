/*
 * Real-time value picker rows, inheriting everything, including the status argument, from
 * ElecMonitorValueAdapter.
 */
package com.calratro.iot.user.activity.index.powersupply.adapter;

/**
 * 功能描述：选择实时数据的适配器（电容器组温度页），行与 ElecMonitorValueAdapter 相同
 */
public class ElecMonitorSelectValueAdapter extends ElecMonitorValueAdapter {

    public ElecMonitorSelectValueAdapter(int status) {
        super(status);
    }
}
