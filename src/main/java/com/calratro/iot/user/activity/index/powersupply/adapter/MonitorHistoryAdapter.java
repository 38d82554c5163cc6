/*
 * Binds each MonitorHistoryVO to a history row, showing its time, formatted by DateUtil.sdf_Time,
 * and its type name.
 */
package com.calratro.iot.user.activity.index.powersupply.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.MonitorHistoryVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史监控适配器
 */

public class MonitorHistoryAdapter extends BasePageQuickAdapter<MonitorHistoryVO, BaseViewHolder> {


    private List<String> ids = new ArrayList<>();

    /**
     * Hands the history row layout to the base adapter.
     */
    public MonitorHistoryAdapter(int index) {
        super(R.layout.recycle_item_history_monitor);
    }

    /**
     * ctime goes through the shared DateUtil formatter. tvState shows typeName directly, so the
     * row shows text rather than a state code.
     */
    @Override
    protected void convert(BaseViewHolder helper, MonitorHistoryVO vo) {
        helper.setText(R.id.tvTime, DateUtil.sdf_Time.format(vo.getCtime()));
        helper.setText(R.id.tvState, vo.getTypeName());
    }
}
