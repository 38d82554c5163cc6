package com.calratro.iot.user.activity.index.powersupply.adapter;

import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.StatisticVO;

/**
 * 功能描述：配电箱测点实时值宫格适配器（名称、数值+单位）
 */
public class BoxInfoAdapter extends BaseQuickAdapter<StatisticVO.PointsVO, BaseViewHolder> {

    public BoxInfoAdapter() {
        super(R.layout.recycle_item_box_info);
    }

    @Override
    protected void convert(BaseViewHolder holder, StatisticVO.PointsVO item) {
        holder.setText(R.id.tvName, item.getName());
        // The unit follows the value with no space, e.g. "220" and "V" show "220V"; a blank unit
        // leaves the bare value.
        if (StringUtils.isNotBlank(item.getUnit())) {
            holder.setText(R.id.tvValue, item.getValue() + item.getUnit());
        } else {
            holder.setText(R.id.tvValue, item.getValue());
        }
    }
}
