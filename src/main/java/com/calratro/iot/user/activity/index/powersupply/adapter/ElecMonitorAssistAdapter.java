package com.calratro.iot.user.activity.index.powersupply.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.vo.ElecAssistVO;

/**
 * 辅助监控 (风机水泵)：one row a device, its name and online state.
 */
public class ElecMonitorAssistAdapter extends BasePageQuickAdapter<ElecAssistVO, BaseViewHolder> {

    public ElecMonitorAssistAdapter(int status) {
        super(R.layout.recycler_item_elec_assist);
    }

    @Override
    protected void convert(BaseViewHolder holder, ElecAssistVO item) {
        // The whole row is a child view, so taps reach the item-child click listener.
        holder.addOnClickListener(R.id.viewItem);
        holder.setText(R.id.tvName, item.getDeviceName());
        // State "1" is offline, as on the device screen.
        holder.setImageResource(R.id.ivState, "1".equals(item.getState())
                ? R.drawable.icon_point_state_offline : R.drawable.icon_point_state_online);
    }
}
