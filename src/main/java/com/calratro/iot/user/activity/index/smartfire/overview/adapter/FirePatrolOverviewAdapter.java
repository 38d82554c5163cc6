/*
 * Binds one patrol-point record into a list row by copying its press number, device name and
 * install place into three text views.
 */
package com.calratro.iot.user.activity.index.smartfire.overview.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.vo.FirePatrolOverviewVO;

/** 消防NFC */
public class FirePatrolOverviewAdapter extends BasePageQuickAdapter<FirePatrolOverviewVO,BaseViewHolder> {

    public FirePatrolOverviewAdapter(int layoutId) {
        super(R.layout.recycle_item_fire_patrol_overview);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final FirePatrolOverviewVO vo) {
        // Each field is set on every bind, so recycled rows are fully overwritten.
        holder.setText(R.id.tvSerialNum,vo.getPressNum());
        holder.setText(R.id.tvName,vo.getDeviceName());
        holder.setText(R.id.tvInstallPlace,vo.getInstallPlace());
    }
}
