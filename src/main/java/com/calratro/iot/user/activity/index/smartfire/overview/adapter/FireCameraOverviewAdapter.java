/*
 * Binds one fire-camera record into a list row, filling its name, related device and position text
 * and choosing the state label, colour and icon from the state code. Taps on the row's llItem view
 * are registered for the adapter's child-click listener.
 */
package com.calratro.iot.user.activity.index.smartfire.overview.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.vo.FireCameraOverviewVO;

/** 消防摄像机 */
public class FireCameraOverviewAdapter extends BasePageQuickAdapter<FireCameraOverviewVO,BaseViewHolder> {

    public FireCameraOverviewAdapter(int layoutId) {
        super(R.layout.recycle_item_fire_camera_overview);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final FireCameraOverviewVO vo) {
        // Registered on every bind because rows are recycled; the click is reported through the
        // adapter's item-child click listener, not as a plain item click.
        holder.addOnClickListener(R.id.llItem);
        holder.setText(R.id.tvCameraName,vo.getName());
        holder.setText(R.id.tvDeviceName,vo.getRelateName());
        holder.setText(R.id.tvInstallPlace,vo.getPosition());
        // Only the exact string "0" counts as online; any other code, including null (equals on a
        // literal is false for null), takes the offline branch.
        if("0".equals(vo.getState())){
            holder.setText(R.id.tvState,"在线");
            holder.setTextColor(R.id.tvState, Color.parseColor("#009900"));
            holder.setImageResource(R.id.ivState,R.drawable.icon_fire_state_online);

        }else {
            holder.setText(R.id.tvState,"离线");
            holder.setTextColor(R.id.tvState, Color.parseColor("#FF0000"));
            holder.setImageResource(R.id.ivState,R.drawable.icon_fire_state_offline);
        }
    }
}
