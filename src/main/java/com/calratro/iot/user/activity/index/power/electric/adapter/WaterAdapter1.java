/*
 * Shows each WaterAssistVO as a row whose title is the name, followed by the unit in parentheses
 * when the unit is not blank, e.g. "Level(m)", and whose value text is the raw point value with no
 * trimming.
 */
package com.calratro.iot.user.activity.index.power.electric.adapter;

import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.vo.WaterAssistVO;

/**
 * 排水泵状态
 */
public class WaterAdapter1 extends BasePageQuickAdapter<WaterAssistVO, BaseViewHolder> {

    public WaterAdapter1() {
        super(R.layout.recycle_item_water1);
    }

    @Override
    protected void convert(BaseViewHolder helper, WaterAssistVO item) {

        if (StringUtils.isNotBlank(item.getUnit())) {
            helper.setText(R.id.tvTitle, item.getName()+"("+item.getUnit()+")");
        } else {
            helper.setText(R.id.tvTitle, item.getName());
        }
        helper.setText(R.id.tvValue, item.getPointValue());
    }
}
