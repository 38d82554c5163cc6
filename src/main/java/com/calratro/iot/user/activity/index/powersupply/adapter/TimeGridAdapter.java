/*
 * Shows each deviceListData's point name in a grid_item_time cell. Every cell gets the same
 * background, chosen by type: "0" gives bg_item_gary2, and null or any other value gives
 * bg_item_blue2.
 */
package com.calratro.iot.user.activity.index.powersupply.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.vo.TimeFenVO;

public class TimeGridAdapter extends BasePageQuickAdapter<TimeFenVO.deviceListData, BaseViewHolder> {

    private String type;

    public TimeGridAdapter(int layoutResId) {
        super(R.layout.grid_item_time);
    }

    /**
     * convert reads type at bind time, so a new value applies only to cells bound after this call.
     */
    public void setType(String s) {
        this.type = s;
    }

    @Override
    protected void convert(BaseViewHolder helper, TimeFenVO.deviceListData item) {
        TextView tvItem = helper.getView(R.id.tvItem);
        tvItem.setText(item.getPointName());
        if ("0".equals(type)) {
            tvItem.setBackground(mContext.getResources().getDrawable(R.drawable.bg_item_gary2));
        } else {
            tvItem.setBackground(mContext.getResources().getDrawable(R.drawable.bg_item_blue2));
        }
    }
}
