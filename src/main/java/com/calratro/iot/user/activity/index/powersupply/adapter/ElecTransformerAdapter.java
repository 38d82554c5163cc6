/*
 * Binds each transformer to a row showing its name, model, location name, voltage ratio, voltage
 * level and rated capacity, plus an online or offline icon chosen from its state.
 */
package com.calratro.iot.user.activity.index.powersupply.adapter;

import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.vo.ElecTransformerVO;

/**
 * 功能描述：变压器列表适配器
 */
public class ElecTransformerAdapter extends BasePageQuickAdapter<ElecTransformerVO, BaseViewHolder> {

    public ElecTransformerAdapter(int status) {
        super(R.layout.recycle_item_elec_transformer);
    }

    @Override
    protected void convert(BaseViewHolder holder, ElecTransformerVO item) {
        holder.setText(R.id.tvName, item.getName());
        holder.setText(R.id.tvModel, item.getModel());
        holder.setText(R.id.tvSwitchroom, item.getImpPositionName());
        holder.setText(R.id.tvRadio, item.getVoltageVariation());
        holder.setText(R.id.tvKv, item.getVoltageLevel());
        // A blank capacity shows empty text instead of a bare unit, while 630 shows as "630 kVA".
        if(StringUtils.isNotBlank(item.getRatedCapacity())) {
            holder.setText(R.id.tvRatedCapacity, item.getRatedCapacity() + " kVA");
        } else {
            holder.setText(R.id.tvRatedCapacity, "");
        }
        // Only state 0 shows the offline icon; any other value, such as 1 or 2, shows the online
        // icon.
        if(item.getState() == 0) {
            holder.setImageResource(R.id.ivState, R.drawable.icon_point_state_offline);
        } else {
            holder.setImageResource(R.id.ivState, R.drawable.icon_point_state_online);
        }
    }
}
