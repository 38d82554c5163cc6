/*
 * Binds one patrol plan per row, showing its name, its completion as a bar and a percentage, its
 * period name, and its begin and end times.
 */
package com.calratro.iot.user.adapter;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.PatrolListVo;

public class PatrolListAdapter extends BaseQuickAdapter<PatrolListVo,BaseViewHolder> {

    public PatrolListAdapter() {
        super(R.layout.patrol_list_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, PatrolListVo item) {
        TextView tv_patrol_name = holder.getView(R.id.tv_patrol_name);
        ProgressBar pb_patrol_value = holder.getView(R.id.pb_patrol_value);
        TextView tv_patrol_value = holder.getView(R.id.tv_patrol_value);
        TextView tv_patrol_cycle = holder.getView(R.id.tv_patrol_cycle);
        TextView tv_patrol_s_time = holder.getView(R.id.tv_patrol_s_time);
        TextView tv_patrol_e_time = holder.getView(R.id.tv_patrol_e_time);

        tv_patrol_name.setText("巡检任务："+item.getPlanName());
        int pointCount = item.getPointCount();
        int patrolledCount = item.getPatrolledCount();
        if(pointCount>0){
            // Example: 3 of 8 points patrolled gives 37.5, so the bar is set to 37 after the int
            // cast and the label reads "37.5%".
            double progress = (double) patrolledCount / (double) pointCount *100;
            pb_patrol_value.setProgress((int)progress);
            tv_patrol_value.setText(progress+"%");
        }else {
            // A plan with no points is shown as fully done, and this branch also keeps pointCount
            // out of the division.
            pb_patrol_value.setProgress(100);
            tv_patrol_value.setText("100%");
        }
        tv_patrol_cycle.setText(item.getPlanPeriodTypeName());
        tv_patrol_s_time.setText(DateUtil.date2time(item.getBeginTime()));
        tv_patrol_e_time.setText(DateUtil.date2time(item.getEndTime()));
    }
}
