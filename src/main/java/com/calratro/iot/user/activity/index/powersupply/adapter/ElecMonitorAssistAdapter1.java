/*
 * Lists UPS units on the assist-monitor page, one row each with the device name, using the same
 * row layout as the other assist lists.
 */
package com.calratro.iot.user.activity.index.powersupply.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.vo.UpsVO;

/**
 * 辅助监控 (ups电源)：one row a UPS, its name.
 */
public class ElecMonitorAssistAdapter1 extends BasePageQuickAdapter<UpsVO, BaseViewHolder> {

    public ElecMonitorAssistAdapter1(int status) {
        super(R.layout.recycler_item_elec_assist);
    }

    @Override
    protected void convert(BaseViewHolder holder, UpsVO item) {
        holder.addOnClickListener(R.id.viewItem);
        holder.setText(R.id.tvName, item.getDeviceName());
        // The state icon is fixed to online here; no field of the item is read for it.
        holder.setImageResource(R.id.ivState, R.drawable.icon_point_state_online);
    }
}
