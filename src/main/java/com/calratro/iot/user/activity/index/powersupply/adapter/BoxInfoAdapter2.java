/*
 * Binds each point's name and value into the same grid cell layout as the unpaged box adapter,
 * built on the paged quick adapter base.
 */
package com.calratro.iot.user.activity.index.powersupply.adapter;

import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.vo.StatisticVO;

/**
 * 功能描述：设备测点分页宫格适配器（名称、数值+单位）
 */
public class BoxInfoAdapter2 extends BasePageQuickAdapter<StatisticVO.PointsVO, BaseViewHolder> {

    public BoxInfoAdapter2() {
        super(R.layout.recycle_item_box_info);
    }

    @Override
    protected void convert(BaseViewHolder holder, StatisticVO.PointsVO item) {
        holder.setText(R.id.tvName, item.getName());
        // The unit follows the value with no space, e.g. "380" and "V" give "380V"; a blank unit
        // leaves the bare value.
        if (StringUtils.isNotBlank(item.getUnit())) {
            holder.setText(R.id.tvValue, item.getValue() + item.getUnit());
        } else {
            holder.setText(R.id.tvValue, item.getValue());
        }
    }
}
