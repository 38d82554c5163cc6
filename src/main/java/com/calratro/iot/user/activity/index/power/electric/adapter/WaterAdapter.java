/*
 * Shows each WaterAssistVO as a row with its name and a state icon chosen by point type code and
 * value. Codes come in three pairs; within each pair a zero value shows the off icon and any other
 * value shows that pair's own icon.
 */
package com.calratro.iot.user.activity.index.power.electric.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.vo.WaterAssistVO;

/**
 * 水浸
 * 
 */
public class WaterAdapter extends BasePageQuickAdapter<WaterAssistVO, BaseViewHolder> {

    public WaterAdapter() {
        super(R.layout.recycle_item_water);
    }

    @Override
    protected void convert(BaseViewHolder helper, WaterAssistVO item) {
        helper.setText(R.id.tvTitle, item.getName());
        // For a code outside the three pairs no image is set, so a reused row keeps whatever icon
        // it showed before.
        ImageView input = helper.getView(R.id.ivState);
        if ("20407".equals(item.getPointTypeCode()) || "20411".equals(item.getPointTypeCode())) {
            // Only the exact strings "0", "0.0" and "0.00" count as zero, so "0.000" or a null
            // value gets the non-zero icon; putting the literal first in equals keeps a null code
            // or value from throwing.
            if ("0.0".equals(item.getPointValue()) || "0".equals(item.getPointValue()) || "0.00".equals(item.getPointValue())) {
                input.setImageResource(R.drawable.icon_assist_off);
            } else {
                input.setImageResource(R.drawable.icon_assist_yunxing);
            }
        } else if ("20409".equals(item.getPointTypeCode()) || "20412".equals(item.getPointTypeCode())) {
            if ("0.0".equals(item.getPointValue()) || "0".equals(item.getPointValue()) || "0.00".equals(item.getPointValue())) {
                input.setImageResource(R.drawable.icon_assist_off);
            } else {
                input.setImageResource(R.drawable.tingzhi);
            }
        } else if ("20410".equals(item.getPointTypeCode()) || "20413".equals(item.getPointTypeCode())) {
            if ("0.0".equals(item.getPointValue()) || "0".equals(item.getPointValue()) || "0.00".equals(item.getPointValue())) {
                input.setImageResource(R.drawable.icon_assist_off);
            } else {
                input.setImageResource(R.drawable.guzhang_yellow);
            }
        }

    }
}
