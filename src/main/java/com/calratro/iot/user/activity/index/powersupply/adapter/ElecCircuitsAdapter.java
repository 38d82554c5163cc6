/*
 * Binds circuit rows: name, device type name, position name, rated current with an amps suffix,
 * and an online or offline state icon.
 */
package com.calratro.iot.user.activity.index.powersupply.adapter;

import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.vo.ElecTransformerVO;

/**
 * 功能描述：回路列表适配器
 */
public class ElecCircuitsAdapter extends BasePageQuickAdapter<ElecTransformerVO, BaseViewHolder> {

    public ElecCircuitsAdapter(int status) {
        super(R.layout.recycle_item_elec_circuit);
    }

    @Override
    protected void convert(BaseViewHolder holder, ElecTransformerVO item) {
        holder.setText(R.id.tvName, item.getName());
        holder.setText(R.id.tvType, item.getDeviceTypeName());
        holder.setText(R.id.tvSwitchroom, item.getImpPositionName());
        // Rated current gets " A" appended only when not blank, e.g. "630" shows "630 A".
        if (StringUtils.isNotBlank(item.getRatedCurrent())) {
            holder.setText(R.id.tvRatedCurrent, item.getRatedCurrent() + " A");
        } else {
            // Empty text is set explicitly so a reused holder does not keep the previous circuit's
            // current.
            holder.setText(R.id.tvRatedCurrent, "");
        }
        // As in the transformer list, only state 0 is offline.
        if (item.getState() == 0) {
            holder.setImageResource(R.id.ivState, R.drawable.icon_point_state_offline);
        } else {
            // Every non-zero state, negative values included, shows the online icon.
            holder.setImageResource(R.id.ivState, R.drawable.icon_point_state_online);
        }
    }
}
