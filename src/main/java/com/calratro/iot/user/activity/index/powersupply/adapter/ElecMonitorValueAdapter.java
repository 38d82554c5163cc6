/*
 * Lists measure points for picking. Each row shows the point's name, its value with its unit, and
 * a check mark that follows the item's selected flag, and viewItem is registered as a child click
 * target.
 */
package com.calratro.iot.user.activity.index.powersupply.adapter;

import android.view.View;
import android.widget.ImageView;

import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.MeasurePointVO;

/**
 * 功能描述：选择实时数据的适配器
 */
public class ElecMonitorValueAdapter extends BaseQuickAdapter<MeasurePointVO, BaseViewHolder> {


    public ElecMonitorValueAdapter(int status) {
        super(R.layout.recycler_item_elec_monitor_select_value);
    }


    @Override
    protected void convert(BaseViewHolder holder, MeasurePointVO item) {
        holder.addOnClickListener(R.id.viewItem);
        holder.setText(R.id.tvName, item.getName());
        // The unit is appended with no space, so value 220 with unit V shows as 220V; a blank unit
        // shows the value alone.
        if (StringUtils.isNotBlank(item.getUnit())) {
            holder.setText(R.id.tvValue, item.getValue() + item.getUnit());
        } else {
            holder.setText(R.id.tvValue, item.getValue());
        }
        ImageView mImageView = holder.getView(R.id.ivChecked);
        // Both branches set the visibility because a recycled row would otherwise keep the
        // previous item's check mark.
        if (item.isSelected()) {
            mImageView.setVisibility(View.VISIBLE);
        } else {
            mImageView.setVisibility(View.GONE);
        }
    }
}
