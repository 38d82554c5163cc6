/*
 * Device list for the breaker and smoke-detector tab, a plain subclass that forwards the context,
 * bottom listener and monitor type to the real-time monitor list.
 */
package com.calratro.iot.user.activity.index.smartfire.jiance.fragment.adapter;

import android.content.Context;

import com.calratro.iot.user.adapter.RealTimeMonitorExpListAdapter;
import com.calratro.iot.user.vo.enums.RealTimeMonitorType;

/**
 * 实时监测-断路器/烟雾探测器页签（FragmentJianCeAir）的设备列表：设备为一级，测点为二级，
 * 行的样式、分页加载、筛选和开关操作与实时监测列表相同。
 */
public class JianCeAirExpListAdapter extends RealTimeMonitorExpListAdapter {

    public JianCeAirExpListAdapter(Context context, ChildViewisBottomListener bottomListener,
                                   RealTimeMonitorType realTimeMonitorType) {
        super(context, bottomListener, realTimeMonitorType);
    }
}
