package com.calratro.iot.user.activity.index.powersupply.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.vo.ElecAssistAirVO;

/**
 * 辅助监控 (空调)：one row an air conditioner, its name and online state.
 */
public class ElecMonitorAssistAdapter2 extends BasePageQuickAdapter<ElecAssistAirVO, BaseViewHolder> {

    public ElecMonitorAssistAdapter2(int status) {
        super(R.layout.recycler_item_elec_assist);
    }

    @Override
    protected void convert(BaseViewHolder holder, ElecAssistAirVO item) {
        holder.addOnClickListener(R.id.viewItem);
        holder.setText(R.id.tvName, item.getDeviceName());
        // State "1" is offline, as on the device screen.
        holder.setImageResource(R.id.ivState, "1".equals(item.getState())
                ? R.drawable.icon_point_state_offline : R.drawable.icon_point_state_online);
    }
}
