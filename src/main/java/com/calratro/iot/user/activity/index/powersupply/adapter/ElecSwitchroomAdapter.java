/*
 * Binds each room to a row listing its name, position, area, voltage level, and its counts of
 * cabinets, incoming lines and circuits; no click targets are registered.
 */
package com.calratro.iot.user.activity.index.powersupply.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.vo.SwitchroomVO;

/**
 * 功能描述：配电室列表适配器
 */
public class ElecSwitchroomAdapter extends BasePageQuickAdapter<SwitchroomVO, BaseViewHolder> {

    public ElecSwitchroomAdapter(int status) {
        super(R.layout.recycle_item_elec_switchroom);
    }

    @Override
    protected void convert(BaseViewHolder holder, SwitchroomVO item) {
        // Each value is written straight from the item with no blank check, so an empty field
        // shows as empty text.
        holder.setText(R.id.tvName, item.getName());
        holder.setText(R.id.tvPosition, item.getPosition());
        holder.setText(R.id.tvArea, item.getBelongsName());
        holder.setText(R.id.tvKv, item.getVoltageLevelName());
        holder.setText(R.id.tvDeviceCount, item.getSwitchCabinetNum());
        holder.setText(R.id.tvInlineCount, item.getIncomingLineNum());
        holder.setText(R.id.tvCircuitsCount, item.getDistributionCircuitNum());
    }
}
