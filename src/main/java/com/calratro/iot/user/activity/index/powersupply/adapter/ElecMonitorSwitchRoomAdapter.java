/*
 * Shows a paged list of rooms as single-name rows using the circuits row layout. It registers each
 * row's viewItem container as a child click target, so taps reach the item-child click listener
 * set on the adapter.
 */
package com.calratro.iot.user.activity.index.powersupply.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.vo.SwitchroomVO;

public class ElecMonitorSwitchRoomAdapter extends BasePageQuickAdapter<SwitchroomVO, BaseViewHolder> {


    public ElecMonitorSwitchRoomAdapter(int status) {
        super(R.layout.recycler_item_elec_monitor_circuits);
    }


    @Override
    protected void convert(BaseViewHolder holder, SwitchroomVO item) {
        holder.addOnClickListener(R.id.viewItem);
        holder.setText(R.id.tvName, item.getName());
    }
}
