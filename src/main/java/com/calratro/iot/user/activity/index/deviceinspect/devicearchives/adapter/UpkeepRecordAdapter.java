/*
 * Fills ListView rows for maintenance records from notification items, showing the content as the
 * title, the user name below it, and a date. getView reuses the tagged ViewHolder of a recycled
 * row, or else inflates the vertical title/time/content layout and caches its three views.
 */
package com.calratro.iot.user.activity.index.deviceinspect.devicearchives.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.adapter.base.BasePagingListAdapter;
import com.calratro.iot.user.util.DateUtil;
import com.calratro.iot.user.vo.NotifiesVO;

import java.util.Date;

/**
 * 保养记录
 */
public class UpkeepRecordAdapter extends BasePagingListAdapter<NotifiesVO> {

    public UpkeepRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_title_time_content_vertical, null);
            holder = new ViewHolder();
            holder.tvTitle = convertView.findViewById(R.id.tvTitle);
            holder.tvContent = convertView.findViewById(R.id.tvContent);
            holder.tvTime = convertView.findViewById(R.id.tvTime);
            convertView.setTag(holder);
        }

        NotifiesVO item = getItem(position);
        holder.tvTitle.setText(item.getContent());
        Long ctime = item.getCtime();
        String time = null;
        // A positive ctime is formatted with sdf_MD. If ctime is missing, zero or negative, or
        // fails to format, the item's raw time string is shown instead, and if that is also blank
        // the field is cleared.
        if(ctime != null && ctime > 0l){
            try {
                time = DateUtil.sdf_MD.format(new Date(ctime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(StringUtils.isNotBlank(time)){
            holder.tvTime.setText(time);
        }else{
            if(StringUtils.isBlank(item.getTime())){
                holder.tvTime.setText("");
            }else{
                holder.tvTime.setText(item.getTime());
            }
        }
        // The content field shows the user name, since the notification content already fills the
        // title.
        holder.tvContent.setText(item.getUserName());
        return convertView;
    }

    class ViewHolder{
        TextView tvTitle;
        TextView tvContent;
        TextView tvTime;
    }

}
