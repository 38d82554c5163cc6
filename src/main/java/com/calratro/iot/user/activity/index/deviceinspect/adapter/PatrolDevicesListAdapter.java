/*
 * Renders facility rows for an inspection plan. Each row shows the plan name, the facility name, a
 * deadline formatted with DateUtil's time pattern, and a status seal chosen from the item's state.
 * Row views are reused through a ViewHolder stored as the view's tag, so each bind overwrites
 * every field it displays. Items come from BasePagingListAdapter through getItem.
 */
package com.calratro.iot.user.activity.index.deviceinspect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.PatrolDevicesVO;

import java.text.MessageFormat;

/**
 * 
 * 巡检设施 或 风险巡查设施
 * 该adapter使用了ViewHolder解析 PatrolDevicesVO数据
 *
 */
public class PatrolDevicesListAdapter extends BasePagingListAdapter<PatrolDevicesVO> {

    public PatrolDevicesListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in its tag, so only new rows inflate the
        // layout and look up their child views.
        if(convertView!=null){
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_sec_content_rimg, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            viewHolder.ivState = (ImageView) convertView.findViewById(R.id.ivState);
            viewHolder.tvCooperation = (TextView)convertView.findViewById(R.id.tvCooperation);
            viewHolder.tvPlanName = (TextView)convertView.findViewById(R.id.tvPlanName);
            convertView.setTag(viewHolder);
        }
        PatrolDevicesVO item = getItem(position);

        viewHolder.tvPlanName.setText("计划名称: " + item.getTaskName());
        viewHolder.tvName.setText("设施名称: " + item.getName());
        // Stays null when the item has no end time or when formatting throws; the exception is
        // only printed.
        String date = null;
        if(item.getEndTime()!=null){
            try {
                date = DateUtil.sdf_Time.format(item.getEndTime());
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        viewHolder.tvTime.setText(MessageFormat.format("截至时间：{0}", date));

        // State 0 shows the in-progress seal, 1 the finished seal and 2 the overdue seal. Every
        // branch sets visibility explicitly because a recycled row may have hidden the image.
        if (item.getState() == 0) {
            viewHolder.ivState.setVisibility(View.VISIBLE);
            viewHolder.ivState.setImageResource(R.drawable.ic_seal_going);
        } else if (item.getState() == 1) {
            viewHolder.ivState.setVisibility(View.VISIBLE);
            viewHolder.ivState.setImageResource(R.drawable.ic_seal_finished);
        } else if (item.getState() == 2) {
            viewHolder.ivState.setVisibility(View.VISIBLE);
            viewHolder.ivState.setImageResource(R.drawable.ic_seal_overdue);
        } else {
            // INVISIBLE rather than GONE keeps the seal's space, so the row layout does not shift
            // for other state values.
            viewHolder.ivState.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder{
        TextView tvName;
        TextView tvTime;
        ImageView ivState;
        TextView tvCooperation;
        TextView tvPlanName;
    }
}
