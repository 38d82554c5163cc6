/*
 * Renders each device of a patrol task as a single text cell named after the device, with a
 * background colour chosen from its patrol state. Rows are recycled through a ViewHolder kept in
 * the view's tag, so a row is inflated and its views looked up only when no convertView is passed
 * in.
 */
package com.calratro.iot.user.activity.index.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.third.adapter.BaseListAdapter;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.vo.DpRiskCheckTaskVO;

/**
 * 装置巡检状态列表，扩展自BaseListAdapter
 */

public class DevicePatrolSateAdapter extends BaseListAdapter<DpRiskCheckTaskVO.DrvListBean> {
    public DevicePatrolSateAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_dp_risk_check_state, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            convertView.setTag(holder);
        }
        // The item is read on every call, so a recycled cell is rebound and its background
        // replaced each time.
        DpRiskCheckTaskVO.DrvListBean item = getItem(position);
        holder.tvTitle.setText(item.getDeviceName());
        Log.e("PatrolTasks","getView--"+item.getDeviceName()+"--"+item.getPatrolState());
        // 巡检状态背景色：1 蓝色；2 绿色；3 黄色；其他 红色
        if(item.getPatrolState()==3){
            holder.tvTitle.setBackgroundResource(R.drawable.bg_dp_risk_check_state_yellow);
        }else if(item.getPatrolState()==1){
            holder.tvTitle.setBackgroundResource(R.drawable.bg_dp_risk_check_state_blue);
        }else if (item.getPatrolState()==2){
            holder.tvTitle.setBackgroundResource(R.drawable.bg_dp_risk_check_state_green);
        }else {
            holder.tvTitle.setBackgroundResource(R.drawable.bg_dp_risk_check_state_red);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
    }
}
