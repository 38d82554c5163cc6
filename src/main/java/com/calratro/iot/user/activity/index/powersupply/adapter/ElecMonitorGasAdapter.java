/*
 * Place list rows, identical to the switch-room list, passing the status straight through.
 */
package com.calratro.iot.user.activity.index.powersupply.adapter;

/**
 * 功能描述：场所列表适配器（气体、门禁、配电箱、综合监测共用）。行与配电室列表相同：名称，整行作为子控件点击。
 */
public class ElecMonitorGasAdapter extends ElecMonitorSwitchRoomAdapter {

    public ElecMonitorGasAdapter(int status) {
        super(status);
    }
}
