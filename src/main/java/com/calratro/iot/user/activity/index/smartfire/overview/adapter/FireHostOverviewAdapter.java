/*
 * Binds one fire-host record into a list row by copying its name, manufacturer, model, number and
 * module name into five text views, with no formatting or state logic.
 */
package com.calratro.iot.user.activity.index.smartfire.overview.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.vo.FireHostOverviewVO;

/** 消防主机 */
public class FireHostOverviewAdapter extends BasePageQuickAdapter<FireHostOverviewVO,BaseViewHolder> {

    public FireHostOverviewAdapter(int layoutId) {
        super(R.layout.recycle_item_fire_host_overview);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final FireHostOverviewVO vo) {
        // All five fields are set on every bind so a recycled row never keeps text from the item
        // it showed before.
        holder.setText(R.id.tvName,vo.getName());
        holder.setText(R.id.tvBrand,vo.getManufacturerName());
        holder.setText(R.id.tvModel,vo.getModel());
        holder.setText(R.id.tvNum,vo.getNumber());
        holder.setText(R.id.tvCommunicationModule,vo.getModuleName());
    }
}
