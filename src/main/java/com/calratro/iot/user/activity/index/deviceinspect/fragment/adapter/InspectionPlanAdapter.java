/*
 * Binds each plan record in the paging list to one row view, reusing recycled rows through a
 * holder kept as the row's tag, so a row's five text views are looked up only when it is inflated.
 * getView fills in the name, the unit, the time span built by formatTime and the point count, then
 * maps the numeric state to one of three labels.
 */
package com.calratro.iot.user.activity.index.deviceinspect.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.PlanRecordsVo;

import java.util.Date;

/**
 * 巡检计划列表：计划名称、执行单位、起止时间、巡检点数与状态
 */
public class InspectionPlanAdapter extends BasePagingListAdapter<PlanRecordsVo> {

    public InspectionPlanAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row carries the holder that was set as its tag when it was first inflated. A
        // new row is inflated without a parent and gets a fresh holder.
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_inspection_plan, null);
            holder = new ViewHolder();
            holder.tvPlanName = (TextView) convertView.findViewById(R.id.tvPlanName);
            holder.tvOrgName = (TextView) convertView.findViewById(R.id.tvOrgName);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvPointCount = (TextView) convertView.findViewById(R.id.tvPointCount);
            holder.tvState = (TextView) convertView.findViewById(R.id.tvState);
            convertView.setTag(holder);
        }
        PlanRecordsVo item = getItem(position);
        holder.tvPlanName.setText(item.getPlanName());
        holder.tvOrgName.setText(item.getOrgName());
        // Both ends go through formatTime, so a missing begin time shows as " ~ " followed by the
        // end time instead of failing.
        holder.tvTime.setText(formatTime(item.getBeginTime()) + " ~ " + formatTime(item.getEndTime()));
        // A null count shows as 0, so the label reads 巡检点：0 instead of 巡检点：null.
        holder.tvPointCount.setText("巡检点：" + (item.getPointCount() == null ? "0" : item.getPointCount()));
        // Same wording as the plan details: 0 in progress, 1 completed, anything else overdue.
        Integer state = item.getState();
        // A null state clears the label, so a recycled row does not keep the previous item's state
        // text. Any value other than 0 or 1, such as 2 or -1, falls to the last branch.
        if (state == null) {
            holder.tvState.setText("");
        } else if (state == 0) {
            holder.tvState.setText("进行中");
        } else if (state == 1) {
            holder.tvState.setText("已完成");
        } else {
            holder.tvState.setText("已超期");
        }
        return convertView;
    }

    /**
     * Formats an epoch-millisecond value with the shared sdf_Time pattern. A null value, or any
     * exception while formatting, gives an empty string.
     */
    private static String formatTime(Long time) {
        if (time == null) {
            return "";
        }
        try {
            return DateUtil.sdf_Time.format(new Date(time));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Holds the row's views so getView can rebind a recycled row without calling findViewById
     * again.
     */
    static final class ViewHolder {
        TextView tvPlanName;
        TextView tvOrgName;
        TextView tvTime;
        TextView tvPointCount;
        TextView tvState;
    }
}
