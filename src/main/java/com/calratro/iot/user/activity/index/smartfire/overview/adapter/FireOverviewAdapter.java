/*
 * Binds one fire-device record into a list row, showing its name, system form, position and state
 * name. The state name, compared as exact text, picks the state's text colour and icon. Taps on
 * llItem are registered for the adapter's child-click listener.
 */
package com.calratro.iot.user.activity.index.smartfire.overview.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.adapter.BasePageQuickAdapter;
import com.calratro.iot.user.vo.FireOverviewVO;

/** 消防设备 */
public class FireOverviewAdapter extends BasePageQuickAdapter<FireOverviewVO,BaseViewHolder> {

    public FireOverviewAdapter(int layoutId) {
        super(R.layout.recycle_item_fire_overview);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final FireOverviewVO vo) {
        holder.addOnClickListener(R.id.llItem);
        holder.setText(R.id.tvName,vo.getDeviceName());
        holder.setText(R.id.tvSystemForm,vo.getSystemFormName());
        holder.setText(R.id.tvInstallPlace,vo.getPosition());
        // The label shows the server's state name as given; only the colour and icon below depend
        // on matching it.
        holder.setText(R.id.tvState,vo.getStateName());
        // Matching is exact and case-sensitive on the name; a name outside these six, or null,
        // sets no colour or icon, so a recycled row keeps the previous item's colour and icon.
        if("离线".equals(vo.getStateName())){
            holder.setTextColor(R.id.tvState,Color.parseColor("#FF0000"));
            holder.setImageResource(R.id.ivState,R.drawable.icon_fire_state_offline);
        }else if("故障".equals(vo.getStateName())){
            holder.setTextColor(R.id.tvState,Color.parseColor("#FE9B5F"));
            holder.setImageResource(R.id.ivState,R.drawable.icon_msg_type_guzhang);
        }else if("报警".equals(vo.getStateName())){
            holder.setTextColor(R.id.tvState,Color.parseColor("#CC0000"));
            holder.setImageResource(R.id.ivState,R.drawable.icon_msg_type_baojing);
        }else if("预警".equals(vo.getStateName())){
            holder.setTextColor(R.id.tvState,Color.parseColor("#FBAF25"));
            holder.setImageResource(R.id.ivState,R.drawable.icon_msg_type_yujing);
        }else if("上线".equals(vo.getStateName())){
            holder.setTextColor(R.id.tvState,Color.parseColor("#009900"));
            holder.setImageResource(R.id.ivState,R.drawable.icon_fire_state_online);
        }else if("正常".equals(vo.getStateName())){
            holder.setTextColor(R.id.tvState,Color.parseColor("#009900"));
            holder.setImageResource(R.id.ivState,R.drawable.icon_fire_state_normal);
        }
    }
}
