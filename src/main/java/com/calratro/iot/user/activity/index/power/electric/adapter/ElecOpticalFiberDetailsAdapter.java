/*
 * Renders optical-fibre temperature readings in a paged quick-adapter list, one row per reading,
 * showing its name and its value followed directly by its unit.
 */
package com.calratro.iot.user.activity.index.power.electric.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.vo.OpticalFiberVo;

/**
 * Class Note: 光纤测温
 */
public class ElecOpticalFiberDetailsAdapter extends BasePageQuickAdapter<OpticalFiberVo, BaseViewHolder> {


    public ElecOpticalFiberDetailsAdapter(int size) {
        super(R.layout.optical_fiber_details_item);

    }
    @Override
    protected void convert(BaseViewHolder helper, OpticalFiberVo item) {
        helper.setText(R.id.tv_optical_fiber_item_name, item.getName());
        // Plain concatenation joins value and unit with no separator, so "36.5" and "℃" display as
        // "36.5℃".
        helper.setText(R.id.tv_optical_fiber_item_value, item.getValue() + item.getUnit());

    }

}
